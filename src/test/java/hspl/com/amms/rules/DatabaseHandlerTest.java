/*
 * Exercises DatabaseHandler directly on the Robolectric application context, with a new handler
 * for each test from the @Before method. The tests store master batches, action rows, device UID
 * rows, deployment outlet rows and question rows, then read them back through the handler's
 * getters. That pins down rollback on null, grouping and sorting, which tables each drop method
 * empties, and which columns each update writes. One test writes an old version 2 database file by
 * hand before the handler's first read, and the handler is expected to upgrade it. The outlet
 * helpers build full rows from a prefix and compare them by toString.
 */
package hspl.com.amms.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.model.ActionData;
import hspl.com.amms.model.DeviceUIDModel;
import hspl.com.amms.model.M_Cooler;
import hspl.com.amms.model.M_Deploymet_Outlet;
import hspl.com.amms.model.M_Rd;
import hspl.com.amms.model.M_Reason;
import hspl.com.amms.model.M_SparePart;
import hspl.com.amms.model.Question_Model;

/** The local store the jobs rest on: master batches, grouping, device UID, outlet rows, question answers. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    /**
     * Rebuilt in open() before every test, so no handler instance is shared between tests.
     */
    private DatabaseHandler db;

    /** A fresh handler on the fresh app database of each test. */
    @Before
    public void open() {
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    /** A null anywhere in a master batch rolls the whole batch back; the action list keeps its other rows. */
    @Test
    public void masterBatchWithNullRollsBackWhole() {
        // The null cooler sits between two valid ones, so the rows on both sides of it are what
        // the rollback must undo; each master batch below also carries one null.
        db.addDataCoolerMaster(new ArrayList<>(Arrays.asList(new M_Cooler("Visi 1"), new M_Cooler(null), new M_Cooler("Visi 2"))));
        db.addDataRDMaster(new ArrayList<>(Arrays.asList(new M_Rd("R1", "North"), new M_Rd("R2", null))));
        db.addDataReasonMaster(new ArrayList<>(Arrays.asList(new M_Reason("Leak"), new M_Reason(null))));
        db.addDataSparePartMaster(new ArrayList<>(Arrays.asList(new M_SparePart("Fan"), new M_SparePart(null))));
        // Each list is empty, not merely missing the null row, which shows the batch was rolled
        // back whole rather than skipping the bad row.
        assertTrue(db.getCoolerList().isEmpty());
        assertTrue(db.getRDMasterList().isEmpty());
        assertTrue(db.getReasonList().isEmpty());
        assertTrue(db.getSparePartList().isEmpty());
        // isDataAvailable takes a table name and is false here because no cooler row survived.
        assertFalse(db.isDataAvailable("M_Cooler"));

        // Unlike the masters, the action batch keeps its null: all three rows read back in
        // insertion order, null included.
        db.addDataAction(new ArrayList<>(Arrays.asList(new ActionData("Repaired"), new ActionData(null), new ActionData("Replaced"))));
        assertEquals(Arrays.asList("Repaired", null, "Replaced"), db.getAction().stream().map(ActionData::getAction).collect(Collectors.toList()));

        // The same cooler batch without the null now stores both rows; names are sorted before
        // comparing, so the order getCoolerList returns is not pinned.
        db.addDataCoolerMaster(new ArrayList<>(Arrays.asList(new M_Cooler("Visi 1"), new M_Cooler("Visi 2"))));
        assertEquals(Arrays.asList("Visi 1", "Visi 2"), db.getCoolerList().stream().map(M_Cooler::getCoolerName).sorted().collect(Collectors.toList()));
        assertTrue(db.isDataAvailable("M_Cooler"));
    }

    /** RD and reason lists collapse repeats and sort by name; cooler and spare part lists keep each stored row; dropTables empties masters only. */
    @Test
    public void masterListsGroupRepeatsAndDropTablesKeepsDevice() {
        // R1 North appears twice, and R3 shares the name North with R1, so the read-back can tell
        // collapsing repeats from merging equal names.
        db.addDataRDMaster(new ArrayList<>(Arrays.asList(new M_Rd("R2", "South"), new M_Rd("R1", "North"), new M_Rd("R1", "North"), new M_Rd("R3", "North"))));
        db.addDataReasonMaster(new ArrayList<>(Arrays.asList(new M_Reason("No cooling"), new M_Reason("Leak"), new M_Reason("No cooling"))));
        db.addDataCoolerMaster(new ArrayList<>(Arrays.asList(new M_Cooler("Visi 1"), new M_Cooler("Visi 1"))));
        db.addDataSparePartMaster(new ArrayList<>(Arrays.asList(new M_SparePart("Fan"), new M_SparePart("Fan"))));
        db.addDataAction(new ArrayList<>(Arrays.asList(new ActionData("Repaired"))));
        db.addDataDeviceUID(new DeviceUIDModel("", "", "IMEI1", "UID1"));

        List<M_Rd> rds = db.getRDMasterList();
        // Four rows give three names sorted North, North, South: the repeated R1 North row is
        // collapsed, while R1 and R3 stay apart though they share a name.
        assertEquals(Arrays.asList("North", "North", "South"), rds.stream().map(M_Rd::getRDName).collect(Collectors.toList()));
        // The order between the two North rows is not pinned, so each code is paired with its name
        // and the pairs are sorted before comparing.
        assertEquals(Arrays.asList("R1 North", "R2 South", "R3 North"), rds.stream().map(r -> r.getRDCode() + " " + r.getRDName()).sorted().collect(Collectors.toList()));
        // Three reasons with one repeat give two, in name order: Leak before No cooling.
        assertEquals(Arrays.asList("Leak", "No cooling"), db.getReasonList().stream().map(M_Reason::getReason).collect(Collectors.toList()));
        // Both identical cooler rows come back, and likewise both spare parts, so these two lists
        // do not collapse repeats.
        assertEquals(2, db.getCoolerList().size());
        assertEquals(2, db.getSparePartList().size());

        // The loop covers the four masters and the action table; the device UID row added above
        // must still be readable after the drop.
        db.dropTables();
        for (String table : new String[]{"M_RD", "M_Reason", "M_Cooler", "M_SparePart", "Action_Done"}) {
            assertFalse(table, db.isDataAvailable(table));
        }
        assertEquals("UID1", db.getDEVICEUID());
    }

    /** getDEVICEUID gives "" on no row, the last row's value (NULL as "") on several; dropLoginDetails clears it. */
    @Test
    public void deviceUidOnNoneAndSeveralRows() {
        // With no row at all the getter returns an empty string, not null, and the table reports
        // no data.
        assertEquals("", db.getDEVICEUID());
        assertFalse(db.isDataAvailable("Device_UID"));
        db.addDataDeviceUID(new DeviceUIDModel("", "", "IMEI1", "UID1"));
        assertEquals("UID1", db.getDEVICEUID());
        // The second row's UID is null; as the last row it wins over the earlier UID1, and the
        // getter reports it as an empty string.
        db.addDataDeviceUID(new DeviceUIDModel("", "", "IMEI2", null));
        assertEquals("", db.getDEVICEUID());
        // A third row with a value takes over again, so only the last row counts.
        db.addDataDeviceUID(new DeviceUIDModel("", "", "IMEI3", "UID3"));
        assertEquals("UID3", db.getDEVICEUID());
        // getLoginDetails keeps every row in insertion order, and the second row's UID stays null
        // here even though getDEVICEUID turned it into an empty string.
        List<DeviceUIDModel> rows = db.getLoginDetails();
        assertEquals(Arrays.asList("IMEI1", "IMEI2", "IMEI3"), rows.stream().map(DeviceUIDModel::getIMEINo).collect(Collectors.toList()));
        assertNull(rows.get(1).getDeviceUID());
        // isValueExist matches one column's value, so IMEI2 is found although its UID is null.
        assertTrue(db.isValueExist("Device_UID", "IMEINo", "IMEI2"));
        // Dropping the login details clears the UID table, so the getter falls back to the empty
        // string.
        db.dropLoginDetails();
        assertEquals("", db.getDEVICEUID());
        assertFalse(db.isDataAvailable("Device_UID"));
    }

    /** A version 2 store whose outlet table already has SerialNo upgrades: the device row stays, masters are empty. */
    @Test
    public void upgradeFromVersionTwoWithSerialNo() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Writes the database file AMMS_Android directly, before the handler's first read, so the
        // handler meets an existing old store when it opens.
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                app.getDatabasePath("AMMS_Android"), null);
        old.execSQL("CREATE TABLE Device_UID (IMEINo nvarchar(30),DeviceUID nvarchar(30))");
        old.execSQL("INSERT INTO Device_UID VALUES ('IMEI1', 'UID1')");
        // This old outlet table already has a SerialNo column, which is the case this test covers.
        old.execSQL("CREATE TABLE M_DeploymentOutlet (OIFNo nvarchar(50), SerialNo nvarchar(30))");
        old.execSQL("CREATE TABLE M_Cooler (CoolerName nvarchar(50))");
        // A cooler row is written so that the empty cooler list below shows the master rows do not
        // survive the upgrade.
        old.execSQL("INSERT INTO M_Cooler VALUES ('Visi 1')");
        // setVersion writes SQLite's user_version, which marks this store as version 2.
        old.setVersion(2);
        // Closed before the handler opens the same file, so the two connections do not overlap.
        old.close();
        // The handler's first query opens the file; the device row written above is still read
        // back.
        assertEquals("UID1", db.getDEVICEUID());
        assertTrue(db.getCoolerList().isEmpty());
        assertTrue(db.getDeploymetOutlets().isEmpty());
    }

    /** An outlet row reads back whole; updates by OIF touch only their columns and their row; drop empties the table. */
    @Test
    public void deploymentOutletAddUpdateDrop() {
        // Two rows with different prefixes differ in every column, so a write that strays into the
        // wrong row shows up.
        db.addDataM_DeploymentOutlet(outlet("OIF1", "a"));
        db.addDataM_DeploymentOutlet(outlet("OIF2", "b"));
        // Rows are compared through toString, so every field the model prints must round-trip
        // through the table.
        assertEquals(outlet("OIF1", "a").toString(), find("OIF1").toString());
        assertTrue(db.isValueExist("M_DeploymentOutlet", "OIFNo", "OIF1"));
        assertFalse(db.isValueExist("M_DeploymentOutlet", "OIFNo", "OIF9"));
        // A null lookup value finds nothing, even with rows present.
        assertFalse(db.isValueExist("M_DeploymentOutlet", "OIFNo", null));

        // expected starts as the stored row and takes only the fields this update should write;
        // any other column changed by updateM_DeploymentData would break the equality below.
        M_Deploymet_Outlet expected = outlet("OIF1", "a");
        // The edit's prefix c changes every field, so only the eight copied into expected may
        // differ in the stored row afterwards.
        M_Deploymet_Outlet edit = outlet("OIF1", "c");
        db.updateM_DeploymentData(edit);
        expected.setMobNo(edit.getMobNo());
        expected.setContactPerson(edit.getContactPerson());
        expected.setAdd1(edit.getAdd1());
        expected.setAdd2(edit.getAdd2());
        expected.setPin(edit.getPin());
        expected.setLandmark(edit.getLandmark());
        expected.setPhoneNo(edit.getPhoneNo());
        expected.setSerialNo(edit.getSerialNo());
        assertEquals(expected.toString(), find("OIF1").toString());

        M_Deploymet_Outlet photo = outlet("OIF1", "d");
        // The photo update writes the asset and scan codes, the three photo paths with their
        // names, and the location, and leaves the fields written by the first update as they were.
        db.updateM_DeploymentPhotoPath(photo);
        expected.setAssetCode(photo.getAssetCode());
        expected.setScanCode(photo.getScanCode());
        expected.setPh1(photo.getPh1());
        expected.setPh1Name(photo.getPh1Name());
        expected.setPh2(photo.getPh2());
        expected.setPh2Name(photo.getPh2Name());
        expected.setPhID(photo.getPhID());
        expected.setPhIDName(photo.getPhIDName());
        expected.setLatitude(photo.getLatitude());
        expected.setLongitude(photo.getLongitude());
        assertEquals(expected.toString(), find("OIF1").toString());

        // updateData sets one column where a key column matches; the second call names an OIF with
        // no row and must change nothing.
        db.updateData("M_DeploymentOutlet", "PhAgrPage1Name", "/agr1.jpg", "OIFNo", "OIF1");
        db.updateData("M_DeploymentOutlet", "PhAgrPage1Name", "/none.jpg", "OIFNo", "OIF9");
        // The column PhAgrPage1Name is read back through the model's PhAgr1Name field.
        expected.setPhAgr1Name("/agr1.jpg");
        assertEquals(expected.toString(), find("OIF1").toString());
        // OIF2 still equals its original row after all three updates, so each update stays within
        // its own OIF.
        assertEquals(outlet("OIF2", "b").toString(), find("OIF2").toString());
        // Still two rows: the update for the missing OIF9 did not add one.
        assertEquals(2, db.getDeploymetOutlets().size());

        // After the drop, lookups by OIF fail as well, not only the full list.
        db.dropM_DeploymentOutlet();
        assertTrue(db.getDeploymetOutlets().isEmpty());
        assertFalse(db.isValueExist("M_DeploymentOutlet", "OIFNo", "OIF1"));
    }

    /** Answers are kept by question id; question text and type read back in their own fields; drop empties the store. */
    @Test
    public void questionAnswersKeptByQuestionId() {
        // The fifth argument is the answer: empty for question 11, null for 12.
        db.addQuestionData(new ArrayList<>(Arrays.asList(
                new Question_Model("11", "1", "Is the cooler clean?", "YN", ""),
                new Question_Model("12", "2", "Temperature?", "TEXT", null))));
        // Answers go by question id, the first argument; id 99 matches no row and is ignored
        // without an error.
        db.updateAnswer("12", "4");
        db.updateAnswer("99", "Yes");
        ArrayList<Question_Model> list = db.getQuestionList();
        assertEquals(2, list.size());
        // Rows come back in insertion order, and question 11 keeps its empty answer.
        assertEquals(new Question_Model("11", "1", "Is the cooler clean?", "YN", "").toString(), list.get(0).toString());
        assertEquals(new Question_Model("12", "2", "Temperature?", "TEXT", "4").toString(), list.get(1).toString());
        // A later answer for 11 leaves the answer already stored for 12 unchanged.
        db.updateAnswer("11", "Yes");
        assertEquals("Yes", db.getQuestionList().get(0).getAnswers());
        assertEquals("4", db.getQuestionList().get(1).getAnswers());
        db.dropQuestionTable();
        assertTrue(db.getQuestionList().isEmpty());
    }

    /**
     * Finds the single outlet row with this OIF, failing the test if there is none or more than
     * one.
     */
    private M_Deploymet_Outlet find(String oif) {
        // Calling equals on the argument keeps a row with a null OIFNo from throwing.
        List<M_Deploymet_Outlet> rows = db.getDeploymetOutlets().stream().filter(o -> oif.equals(o.getOIFNo())).collect(Collectors.toList());
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /**
     * Every string field is the prefix plus a fixed suffix, with the OIF in the fifth position, so
     * rows built from different prefixes differ in every column and a stray write shows in
     * toString.
     */
    private static M_Deploymet_Outlet outlet(String oif, String p) {
        return new M_Deploymet_Outlet(p + "rdc", p + "rdn", p + "uid", p + "name", oif, p + "cool", p + "person", p + "mob",
                p + "a1", p + "a2", p + "lm", p + "town", p + "pin", p + "with", p + "scan", p + "1", p + "2", p + "3",
                p + "ph1", p + "ph2", p + "phid", p + "4", p + "5", p + "6", p + "agr1", p + "agr2", p + "dis", p + "7",
                p + "asset", p + "phone", p + "lat", p + "lng", p + "serial");
    }
}
