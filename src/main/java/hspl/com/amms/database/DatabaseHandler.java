/*
 * Keeps the app's local SQLite data: master lists (coolers, RDs, reasons, spare parts, actions),
 * deployment outlet records, question/answer rows and device UID rows. As a SQLiteOpenHelper it
 * creates all eight tables in onCreate, and onUpgrade drops seven of them and creates them again.
 * The bulk loaders insert a whole list inside one transaction, and the getters read a whole table
 * into a list of model objects. Outlet updates match rows on OIFNo and answer updates match on
 * questionid. Many methods close the shared database when done, so the next getReadableDatabase or
 * getWritableDatabase call opens it again.
 */
package hspl.com.amms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hspl.com.amms.model.ActionData;
import hspl.com.amms.model.DeviceUIDModel;
import hspl.com.amms.model.M_Cooler;
import hspl.com.amms.model.M_Deploymet_Outlet;
import hspl.com.amms.model.M_Rd;
import hspl.com.amms.model.M_Reason;
import hspl.com.amms.model.M_SparePart;
import hspl.com.amms.model.Question_Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method gets its connection from the helper on each call; no database reference is kept in
 * a field.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Logcat tag
    private static final String LOG = "DatabaseHandler:";

    // Database Name
    private static final String DATABASE_NAME = "AMMS_Android";
    // Database Version
    private static final int DATABASE_VERSION = 3;
    // Table Names
    private static final String M_COOLER = "M_Cooler";
    private static final String M_REASON = "M_Reason";
    private static final String M_SPARE_PART = "M_SparePart";
    private static final String M_RD = "M_RD";
    private static final String M_DEPLOYMENT_OUTLET = "M_DeploymentOutlet";
    private static final String ACTION_DONE = "Action_Done";
    /**
     * Device_UID is left out of the drops in onUpgrade and the deletes in dropTables, so its rows
     * survive both; only dropLoginDetails empties it.
     */
    private static final String DEVICE_UID = "Device_UID";
    private static final String QUESTION_TABLE = "Question_Answer";

    /**
     * Opening with a DATABASE_VERSION higher than the stored one makes SQLiteOpenHelper call
     * onUpgrade on the next database access.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(LOG, "Creating DB");
        // IF NOT EXISTS on every statement lets onCreate run again from onUpgrade and dropTables,
        // where Device_UID or other tables may still exist, without an error.
        String CREATE_TABLE_COOOLER = "CREATE TABLE IF NOT EXISTS " + M_COOLER + "(CoolerName nvarchar(50))";
        String CREATE_TABLE_RD = "CREATE TABLE IF NOT EXISTS " + M_RD + "(RDCode nvarchar(50),RDName nvarchar(100))";
        String CREATE_TABLE_REASON = "CREATE TABLE IF NOT EXISTS " + M_REASON + "(Reason nvarchar(100))";
        String CREATE_TABLE_SPAREPART = "CREATE TABLE IF NOT EXISTS " + M_SPARE_PART + "(SparePart nvarchar(100))";
        // SQLite does not enforce the nvarchar lengths, so longer strings are stored whole; every
        // column has text affinity and no key or unique constraint, so duplicate OIFNo rows are
        // possible.
        String CREATE_TABLE_OUTLET = "CREATE TABLE IF NOT EXISTS " + M_DEPLOYMENT_OUTLET
                + "( RDCode nvarchar(20), RDName nvarchar(50), OutletUID nvarchar(20), OutletName nvarchar(40), OIFNo nvarchar(20), CoolerName nvarchar(50), ContactPerson nvarchar(40), MobNo nvarchar(20), Add1 nvarchar(50),\n" +
                " Add2 nvarchar(50), LandMark nvarchar(50), Town nvarchar(50), Pin nvarchar(15), ScanWith nvarchar(5), ScanCode nvarchar(100),\n" +
                " Ph1 nvarchar(1), Ph2 nvarchar(1), PhID nvarchar(1), Ph1Name nvarchar(50), Ph2Name nvarchar(50), PhIDName nvarchar(50),PhAgrPage1 nvarchar(1), PhAgrPage2 nvarchar(1), DISPage nvarchar(1), PhAgrPage1Name nvarchar(50), PhAgrPage2Name nvarchar(50), DISName nvarchar(50),Sync nvarchar(1),AssetCode nvarchar(20),SerialNo nvarchar(30), PhnNo nvarchar(50),Latitude nvarchar(50), Longitude nvarchar(50) )";
        String CREATE_TABLE_ACTION_DONE = "CREATE TABLE IF NOT EXISTS " + ACTION_DONE + "(Action nvarchar(100))";
        String CREATE_QUESTION_TABLE = "CREATE TABLE IF NOT EXISTS " + QUESTION_TABLE
                + "(questionid nvarchar(20), questionno nvarchar(50), questiontype nvarchar(20), question nvarchar(100), answer nvarchar(20))";
        String CREATE_TABLE_DEVICE_UID = "CREATE TABLE IF NOT EXISTS " + DEVICE_UID + " (IMEINo nvarchar(30),DeviceUID nvarchar(30))";
        db.execSQL(CREATE_TABLE_COOOLER);
        db.execSQL(CREATE_TABLE_RD);
        db.execSQL(CREATE_TABLE_REASON);
        db.execSQL(CREATE_TABLE_SPAREPART);
        db.execSQL(CREATE_TABLE_OUTLET);
        db.execSQL(CREATE_TABLE_ACTION_DONE);
        db.execSQL(CREATE_QUESTION_TABLE);
        db.execSQL(CREATE_TABLE_DEVICE_UID);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(LOG, "Dropping Table in DB");
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower than the new one,
        // so this branch runs on every upgrade.
        if (oldVersion < newVersion) {
            // The table may already hold SerialNo, or not exist yet; it is dropped and made again below.
            try {
                db.execSQL("ALTER TABLE M_DeploymentOutlet ADD COLUMN SerialNo NVARCHAR(30);");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // A failure here is only printed, so the upgrade goes on to the drops and onCreate
            // even if this statement fails.
            String CREATE_TABLE_DEVICE = "CREATE TABLE IF NOT EXISTS " + DEVICE_UID + " (IMEINo nvarchar(30),DeviceUID nvarchar(30))";
            try {
                db.execSQL(CREATE_TABLE_DEVICE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + M_COOLER);
        db.execSQL("DROP TABLE IF EXISTS " + M_RD);
        db.execSQL("DROP TABLE IF EXISTS " + M_REASON);
        db.execSQL("DROP TABLE IF EXISTS " + M_SPARE_PART);
        db.execSQL("DROP TABLE IF EXISTS " + M_DEPLOYMENT_OUTLET);
        db.execSQL("DROP TABLE IF EXISTS " + ACTION_DONE);
        db.execSQL("DROP TABLE IF EXISTS " + QUESTION_TABLE);
        // Create tables again
        onCreate(db);
    }


    /**
     * The INSERT is compiled once and reused for each cooler in one transaction, which is faster
     * than one transaction per row. bindString throws on a null name; the exception is caught and
     * printed, and because setTransactionSuccessful was never reached, endTransaction rolls back
     * every row of the batch. An empty list commits nothing, and calling this twice stores each
     * name twice, since getCoolerList does not group.
     */
    public void addDataCoolerMaster(ArrayList<M_Cooler> coolers) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            String sql = "INSERT INTO " + M_COOLER + "(CoolerName) VALUES (?)";
            SQLiteStatement statement = db.compileStatement(sql);
            for (M_Cooler cooler : coolers) {
                // Clears the previous cooler's value so each row gets only its own binding.
                statement.clearBindings();
                statement.bindString(1, cooler.getCoolerName());
                statement.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // In finally, so the transaction is closed on success and failure alike; it commits
            // only if setTransactionSuccessful ran.
            db.endTransaction();
        }
    }

    /**
     * Works like addDataCoolerMaster with two bound columns; a null code or name rolls back the
     * whole list. Duplicates from repeated loads are hidden later by the GROUP BY in
     * getRDMasterList.
     */
    public void addDataRDMaster(ArrayList<M_Rd> rdMasterList) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            String sql = "INSERT INTO " + M_RD + "(RDCode,RDName) VALUES (?,?)";
            SQLiteStatement statement = db.compileStatement(sql);
            for (M_Rd rdMaster : rdMasterList) {
                statement.clearBindings();
                statement.bindString(1, rdMaster.getRDCode());
                statement.bindString(2, rdMaster.getRDName());
                statement.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same single-transaction pattern as addDataCoolerMaster; repeated reasons are collapsed by
     * getReasonList.
     */
    public void addDataReasonMaster(ArrayList<M_Reason> reason) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            String sql = "INSERT INTO " + M_REASON + "(Reason) VALUES (?)";
            SQLiteStatement statement = db.compileStatement(sql);
            for (M_Reason reason_t : reason) {
                statement.clearBindings();
                statement.bindString(1, reason_t.getReason());
                statement.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same single-transaction pattern; spare parts are read back without grouping, so a second
     * load shows each part twice.
     */
    public void addDataSparePartMaster(ArrayList<M_SparePart> spareParts) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            String sql = "INSERT INTO " + M_SPARE_PART + "(SparePart) VALUES (?)";
            SQLiteStatement statement = db.compileStatement(sql);
            for (M_SparePart spareAction : spareParts) {
                statement.clearBindings();
                statement.bindString(1, spareAction.getSparePart());
                statement.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Uses db.insert with a reused ContentValues, so put replaces the Action key for each item.
     * db.insert returns -1 on a failed row instead of throwing, so unlike the compiled-statement
     * loaders one bad row does not roll back the others.
     */
    public void addDataAction(ArrayList<ActionData> actionData) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues insertAttachmentValues = new ContentValues();
            for (ActionData action : actionData) {
                insertAttachmentValues.put("Action", action.getAction());
                db.insert(ACTION_DONE, null, insertAttachmentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Inserts one outlet row with every column, including SerialNo, and does not check whether the
     * OIFNo already exists. A second row with the same OIFNo is later changed together with the
     * first by the two update methods.
     */
    public void addDataM_DeploymentOutlet(M_Deploymet_Outlet outlet) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("RDCode", outlet.getRdCode());
        values.put("RDName", outlet.getRdName());
        values.put("OutletUID", outlet.getOutletUID());
        values.put("OutletName", outlet.getOutletName());
        values.put("OIFNo", outlet.getOIFNo());
        values.put("CoolerName", outlet.getCoolerName());
        values.put("ContactPerson", outlet.getContactPerson());
        values.put("MobNo", outlet.getMobNo());
        values.put("Add1", outlet.getAdd1());
        values.put("Add2", outlet.getAdd2());
        values.put("LandMark", outlet.getLandmark());
        values.put("Town", outlet.getTown());
        values.put("Pin", outlet.getPin());
        values.put("ScanWith", outlet.getScanWith());
        values.put("ScanCode", outlet.getScanCode());
        values.put("Ph1", outlet.getPh1());
        values.put("Ph2", outlet.getPh2());
        values.put("PhID", outlet.getPhID());
        values.put("Ph1Name", outlet.getPh1Name());
        values.put("Ph2Name", outlet.getPh2Name());
        values.put("PhIDName", outlet.getPhIDName());
        values.put("PhAgrPage1", outlet.getPhAgr1());
        values.put("PhAgrPage2", outlet.getPhAgr2());
        values.put("DISPage", outlet.getPhDis());
        values.put("PhAgrPage1Name", outlet.getPhAgr1Name());
        values.put("PhAgrPage2Name", outlet.getPhAgr2Name());
        values.put("DISName", outlet.getPhDisName());
        values.put("Sync", outlet.getSync());
        values.put("AssetCode", outlet.getAssetCode());
        values.put("PhnNo", outlet.getPhoneNo());
        values.put("Latitude", outlet.getLatitude());
        values.put("Longitude", outlet.getLongitude());
        values.put("SerialNo", outlet.getSerialNo());
        db.insert(M_DEPLOYMENT_OUTLET, null, values);
        // Closes the shared connection; later callers reopen it through the helper.
        db.close();
    }


    /**
     * On an empty table moveToFirst returns false, so an empty list is returned; rows come back in
     * the order SQLite returns them, with no sorting or grouping.
     */
    public List<M_Cooler> getCoolerList() {
        List<M_Cooler> areaList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT CoolerName FROM " + M_COOLER;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                String area = c.getString(c.getColumnIndex("CoolerName"));
                areaList.add(new M_Cooler(area));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return areaList;
    }


    public List<M_Rd> getRDMasterList() {
        List<M_Rd> rdList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // GROUP BY collapses repeated code/name pairs and ORDER BY sorts by name; for example rows
        // (R1,A), (R1,A), (R2,B) give two entries, A then B. Two different codes with the same
        // name still give two entries.
        String selectQuery = "SELECT RDCode,RDName FROM " + M_RD + " GROUP BY RDCode,RDName ORDER BY RDName";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                int index = c.getColumnIndex("RDCode");
                int index2 = c.getColumnIndex("RDName");
                String rdId1 = c.getString(index);
                String rdName = c.getString(index2);
                rdList.add(new M_Rd(rdId1, rdName));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return rdList;
    }


    public List<M_Reason> getReasonList() {
        List<M_Reason> reasonsList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Grouping on Reason removes repeats from repeated loads and returns reasons in ascending
        // text order.
        String selectQuery = "SELECT Reason FROM " + M_REASON + " GROUP BY Reason ORDER BY Reason";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                String local = c.getString(c.getColumnIndex("Reason"));
                M_Reason reason = new M_Reason(local);
                reasonsList.add(reason);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return reasonsList;
    }

    public List<M_SparePart> getSparePartList() {
        List<M_SparePart> sparePartList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Reads SparePart by name from SELECT *, so the lookup does not depend on column order.
        String selectQuery = "SELECT  * FROM " + M_SPARE_PART;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                String local = c.getString(c.getColumnIndex("SparePart"));
                M_SparePart sparePart = new M_SparePart(local);
                sparePartList.add(sparePart);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return sparePartList;
    }


    /**
     * Returns every Action row, repeats included, in query order; an empty table gives an empty
     * list.
     */
    public List<ActionData> getAction() {
        List<ActionData> actionList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + ACTION_DONE;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                String Action = c.getString(c.getColumnIndex("Action"));
                ActionData actionList1 = new ActionData(Action);
                actionList.add(actionList1);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return actionList;
    }


    /**
     * Reads every outlet row into a model object; the column indexes are looked up by name for
     * each row, so the order of columns in the table does not matter.
     */
    public ArrayList<M_Deploymet_Outlet> getDeploymetOutlets() {
        ArrayList<M_Deploymet_Outlet> diPoData = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + M_DEPLOYMENT_OUTLET;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                final int RDCode = c.getColumnIndex("RDCode");
                final int RDName = c.getColumnIndex("RDName");
                final int OutletUID = c.getColumnIndex("OutletUID");
                final int OutletName = c.getColumnIndex("OutletName");
                final int OIFNo = c.getColumnIndex("OIFNo");
                final int CoolerName = c.getColumnIndex("CoolerName");
                final int ContactPerson = c.getColumnIndex("ContactPerson");
                final int MobNo = c.getColumnIndex("MobNo");
                final int Add1 = c.getColumnIndex("Add1");
                final int Add2 = c.getColumnIndex("Add2");
                final int Landmark = c.getColumnIndex("LandMark");
                final int Pin = c.getColumnIndex("Pin");
                final int Town = c.getColumnIndex("Town");
                final int ScanWith = c.getColumnIndex("ScanWith");
                final int ScanCode = c.getColumnIndex("ScanCode");
                final int Ph1 = c.getColumnIndex("Ph1");
                final int Ph2 = c.getColumnIndex("Ph2");
                final int PhId = c.getColumnIndex("PhID");
                final int Ph1Name = c.getColumnIndex("Ph1Name");
                final int Ph2Name = c.getColumnIndex("Ph2Name");
                final int PhIdName = c.getColumnIndex("PhIDName");
                final int PhAgrPage1 = c.getColumnIndex("PhAgrPage1");
                final int PhAgrPage2 = c.getColumnIndex("PhAgrPage2");
                final int DISPage = c.getColumnIndex("DISPage");
                final int PhAgrPage1Name = c.getColumnIndex("PhAgrPage1Name");
                final int PhAgrPage2Name = c.getColumnIndex("PhAgrPage2Name");
                final int DISName = c.getColumnIndex("DISName");
                final int Sync = c.getColumnIndex("Sync");
                final int Latitude = c.getColumnIndex("Latitude");
                final int Longitude = c.getColumnIndex("Longitude");
                final int SerialNo = c.getColumnIndex("SerialNo");
                final int AssetCode = c.getColumnIndex("AssetCode");
                final int PhnNo = c.getColumnIndex("PhnNo");

                String MRDCode = c.getString(RDCode);
                String MRDName = c.getString(RDName);
                String MOutletUID = c.getString(OutletUID);
                String MOutletName = c.getString(OutletName);
                String MOIFNo = c.getString(OIFNo);
                String MCoolerName = c.getString(CoolerName);
                String MContactPerson = c.getString(ContactPerson);
                String MMobNo = c.getString(MobNo);
                String MAdd1 = c.getString(Add1);
                String MAdd2 = c.getString(Add2);
                String MLandmark = c.getString(Landmark);
                String MPin = c.getString(Pin);
                String MTown = c.getString(Town);
                String MScanWith = c.getString(ScanWith);
                String MScanCode = c.getString(ScanCode);
                String MPh1 = c.getString(Ph1);
                String MPh2 = c.getString(Ph2);
                String MPhId = c.getString(PhId);
                String MPh1Name = c.getString(Ph1Name);
                String MPh2Name = c.getString(Ph2Name);
                String MPhIdName = c.getString(PhIdName);
                String MPhAgrPage1 = c.getString(PhAgrPage1);
                String MPhAgrPage2 = c.getString(PhAgrPage2);
                String MDISPage = c.getString(DISPage);
                String MPhAgrPage1Name = c.getString(PhAgrPage1Name);
                String MPhAgrPage2Name = c.getString(PhAgrPage2Name);
                String MDISName = c.getString(DISName);
                String MSync = c.getString(Sync);
                String MPhnNo = c.getString(PhnNo);
                String MAssetCode=c.getString(AssetCode);
                String Mlatitude=c.getString(Latitude);
                String Mlangitude=c.getString(Longitude);
                String MSerialNo = c.getString(SerialNo);

                // Arguments follow the constructor's parameter order, not the table order (Town
                // comes before Pin, AssetCode before PhnNo); swapping two strings here would still
                // compile but put values into the wrong fields.
                M_Deploymet_Outlet diPoObj = new M_Deploymet_Outlet(MRDCode, MRDName, MOutletUID, MOutletName, MOIFNo,
                        MCoolerName, MContactPerson, MMobNo, MAdd1, MAdd2, MLandmark, MTown, MPin,
                        MScanWith, MScanCode, MPh1, MPh2, MPhId, MPh1Name, MPh2Name, MPhIdName,
                        MPhAgrPage1, MPhAgrPage2, MDISPage, MPhAgrPage1Name, MPhAgrPage2Name, MDISName, MSync,MAssetCode,MPhnNo,Mlatitude,Mlangitude,MSerialNo

                );
                diPoData.add(diPoObj);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return diPoData;
    }


    /**
     * Updates only the contact, address, phone and serial columns, leaving photo and scan data
     * untouched, for every row whose OIFNo matches; if none match, nothing changes and no error is
     * raised. The connection is left open here.
     */
    public void updateM_DeploymentData(M_Deploymet_Outlet outlet) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("MobNo", outlet.getMobNo());
        values.put("ContactPerson", outlet.getContactPerson());
        values.put("Add1", outlet.getAdd1());
        values.put("Add2", outlet.getAdd2());
        values.put("Pin", outlet.getPin());
        values.put("LandMark", outlet.getLandmark());
        values.put("PhnNo", outlet.getPhoneNo());
        values.put("PhnNo", outlet.getPhoneNo());
        values.put("SerialNo", outlet.getSerialNo());
        db.update(M_DEPLOYMENT_OUTLET, values, "OIFNo = ?", new String[]{outlet.getOIFNo()});
    }


    /**
     * Writes the asset and scan codes, photo flags and names, and coordinates for all rows with
     * the matching OIFNo, leaving the contact fields alone; the agreement and DIS photo columns
     * are not changed here.
     */
    public void updateM_DeploymentPhotoPath(M_Deploymet_Outlet outlet) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("AssetCode", outlet.getAssetCode());
        values.put("ScanCode", outlet.getScanCode());
        values.put("Ph1Name", outlet.getPh1Name());
        values.put("Ph1", outlet.getPh1());
        values.put("Ph2", outlet.getPh2());
        values.put("Ph2Name", outlet.getPh2Name());
        values.put("PhID", outlet.getPhID());
        values.put("PhIDName", outlet.getPhIDName());
        values.put("Latitude", outlet.getLatitude());
        values.put("Longitude", outlet.getLongitude());
        db.update(M_DEPLOYMENT_OUTLET, values, "OIFNo = ?", new String[]{outlet.getOIFNo()});
    }


    /**
     * Deletes the rows of seven tables but keeps the tables themselves and the Device_UID rows;
     * the onCreate call then only creates a table that is missing.
     */
    public void dropTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(M_RD, null, null);
        db.delete(M_COOLER, null, null);
        db.delete(M_REASON, null, null);
        db.delete(M_SPARE_PART, null, null);
        db.delete(ACTION_DONE, null, null);
        db.delete(QUESTION_TABLE, null, null);
        db.delete(M_DEPLOYMENT_OUTLET, null, null);
        onCreate(db);
    }


    /**
     * Empties the outlet table and closes the connection.
     */
    public void dropM_DeploymentOutlet() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(M_DEPLOYMENT_OUTLET, null, null);
        db.close();
    }


    /**
     * Removes every stored question and answer.
     */
    public void dropQuestionTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(QUESTION_TABLE, null, null);
        db.close();
    }


    /**
     * Empties Device_UID, after which getDEVICEUID returns an empty string and getLoginDetails an
     * empty list.
     */
    public void dropLoginDetails() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DEVICE_UID, null, null);
        db.close();
    }


    /**
     * Closes the helper's open database when the object is garbage-collected, then runs the
     * superclass finalizer.
     */
    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }

    /**
     * TABLE is joined into the SQL text, so it must be an exact table name and not user input.
     * Returns true when the table has at least one row; a missing table makes rawQuery throw. The
     * cursor is closed in finally, and the database is left open.
     */
    public boolean isDataAvailable(String TABLE) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE;

        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, null);
            if (c.getCount() > 0) {
                Log.i("CHECK", "true");
                return true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }


    /**
     * Table and Column are joined into the SQL text while Value is bound as a parameter. A null
     * Value goes through String.valueOf as the text "null", so it matches only that literal and
     * never a NULL cell. Returns true when at least one row matches.
     */
    public boolean isValueExist(String Table, String Column, String Value) {
        SQLiteDatabase db = this.getReadableDatabase();
        DatabaseUtils.queryNumEntries(db, Table);
        String selectQuery = "SELECT * FROM " + Table + " WHERE " + Column + "  = ?";
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, new String[]{String.valueOf(Value)});
            if (c.getCount() > 0) {
                return true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Each insert commits on its own, with no transaction, so a failure part way keeps the earlier
     * rows. The reused ContentValues has all five keys replaced for each question. Existing rows
     * are not removed first; dropQuestionTable is the way to clear them.
     */
    public void addQuestionData(ArrayList<Question_Model> listData) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < listData.size(); i++) {
            values.put("question", listData.get(i).getQuestion());
            values.put("questionid", listData.get(i).getQuestion_id());
            values.put("questionno", listData.get(i).getQuestion_no());
            values.put("questiontype", listData.get(i).getQuestion_type());
            values.put("answer", listData.get(i).getAnswers());
            db.insert(QUESTION_TABLE, null, values);
        }
        db.close();
    }


    /**
     * Reads every question row; an empty table gives an empty list.
     */
    public ArrayList<Question_Model> getQuestionList() {
        ArrayList<Question_Model> questionData = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + QUESTION_TABLE;
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                final int QUESTION_ID = c.getColumnIndex("questionid");
                final int QUESTION_NO = c.getColumnIndex("questionno");
                final int QUESTION_TYPE = c.getColumnIndex("questiontype");
                final int QUESTION = c.getColumnIndex("question");
                final int ANSWER = c.getColumnIndex("answer");


                String mQuestionId = c.getString(QUESTION_ID);
                String mQuestionNo = c.getString(QUESTION_NO);
                String mQuestionType = c.getString(QUESTION_TYPE);
                String mQuestion = c.getString(QUESTION);
                String mAnswer = c.getString(ANSWER);

                // The constructor takes the question text before its type, which is a different
                // order from the table columns.
                Question_Model questionObj = new Question_Model(mQuestionId, mQuestionNo, mQuestion, mQuestionType, mAnswer);

                questionData.add(questionObj);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return questionData;

    }

    /**
     * Both values are bound, so quotes in an answer are stored safely as text; every row with this
     * questionid is updated, and none is changed if the id is absent.
     */
    public void updateAnswer(String questionId, String answer) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update Question_Answer set answer = ? where questionid = ?", new Object[]{answer, questionId});
    }

    /**
     * Builds "update T set A = ? where B = ?" from the names and binds the two values. For
     * example, ("Question_Answer", "answer", "Yes", "questionid", "7") sets answer to Yes on rows
     * with questionid 7. The table and column names are not checked.
     */
    public void updateData(String tableName, String col1, String col2Value, String col3, String col4Value) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + tableName + " set " + col1 + " = ? where " + col3 + " = ?", new Object[]{col2Value, col4Value});
    }

    /**
     * Adds a row without removing older ones, so repeated calls pile up rows, and getDEVICEUID
     * reports the value from the last row the query returns.
     */
    public void addDataDeviceUID(DeviceUIDModel deviceUIDModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("IMEINo", deviceUIDModel.getIMEINo());
        values.put("DeviceUID", deviceUIDModel.getDeviceUID());
        db.insert(DEVICE_UID, null, values);
        db.close();
    }


    /**
     * Returns an empty string when Device_UID has no rows, otherwise the DeviceUID of the final
     * row read.
     */
    public String getDEVICEUID() {
        SQLiteDatabase db = this.getReadableDatabase();
        String DeviceUID;
        Cursor c = null;
        try {
            // ifnull turns a NULL DeviceUID into an empty string, so the method returns "" rather
            // than null for such a row.
            String selectQuery = "select ifnull(DeviceUID,'') DeviceUID from " + DEVICE_UID;
            c = db.rawQuery(selectQuery, null);

            if (c != null && c.moveToFirst()) {
                // keeps the value of the last row
                do {
                    DeviceUID = c.getString(c.getColumnIndex("DeviceUID"));
                } while (c.isLast() != true && c.moveToNext());
            } else {
                return "";
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return DeviceUID;
    }


    /**
     * Builds one model per Device_UID row, passing empty strings for the first two constructor
     * arguments; an empty table gives an empty list.
     */
    public ArrayList<DeviceUIDModel> getLoginDetails() {
        ArrayList<DeviceUIDModel> loginDetails = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String selectQuery = " SELECT * FROM " + DEVICE_UID;
            c = db.rawQuery(selectQuery, null);
            if (c != null && c.moveToFirst()) {
                do {
                    String IMEINo = c.getString(c.getColumnIndex("IMEINo"));
                    String DeviceUID = c.getString(c.getColumnIndex("DeviceUID"));
                    DeviceUIDModel deviceUIDModel = new DeviceUIDModel("", "", IMEINo, DeviceUID);
                    deviceUIDModel.setDeviceUID(DeviceUID);
                    loginDetails.add(deviceUIDModel);
                } while (c.isLast() != true && c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return loginDetails;
    }


}
