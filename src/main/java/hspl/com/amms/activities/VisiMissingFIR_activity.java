/*
 * Screen that searches a remote service for outlets and, when breakdown access is enabled, also
 * fetches the device's pending breakdown text. init wires the input fields and buttons, reads the
 * device UID from the local database and may start the breakdown request at once. The search
 * button checks the inputs in onClick and then calls callSearchOutlet. Both requests run on async
 * tasks that report back to getResultBack, with this activity as the callback. The WS_CALL field
 * records which request was started last, so getResultBack knows how to read the reply; search
 * replies become Outlet_Model objects handed to VisiFIRList_activity.
 */
package hspl.com.amms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.Outlet_Model;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CilsalesCommonAsyncTask;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class VisiMissingFIR_activity extends BaseActivity implements View.OnClickListener,ActivityCallbackInterface {

    /**
     * Search filters; all six are sent on every search, blank ones as empty strings.
     */
    private EditText minput_uid,minput_mobilenumber,minput_rdcode,minput_name,minput_rdname,minput_outletcode;
    /**
     * Device UID read from DatabaseHandler in init and sent with each search.
     */
    private String strIMEI = "";
    private TextView txt_breakdown_txt;
    /**
     * Last raw breakdown reply, kept alongside what is shown in txt_breakdown_txt.
     */
    String strBreakdown;
    /**
     * Reused for every reply: getResultBack clears it first, then fills it from the parsed records
     * before passing it to the list screen.
     */
    ArrayList<Outlet_Model> outletModelArrayList = new ArrayList<>();
    private DatabaseHandler databaseHandler;
    private Outlet_Model outletModel;
    /**
     * Which request the next callback belongs to: 1 for outlet search, 2 for breakdown, 0 before
     * any request starts; it is overwritten each time a request starts.
     */
    private int WS_CALL = 0;
    /**
     * Parsed from the "Breakdown Access" preference; only the value 1 triggers the breakdown
     * request.
     */
    private int breakdownAccess = 0;
    private ActivityCallbackInterface callbackInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visi_missing_main);

        // init looks up views, so it has to run after setContentView has inflated the layout.
        init();
    }

    private void init() {
        databaseHandler = new DatabaseHandler(VisiMissingFIR_activity.this);
        txt_breakdown_txt = (TextView) findViewById(R.id.txt_breakdown_txt);
        minput_mobilenumber = (EditText) findViewById(R.id.input_mobilenumber);
        minput_uid = (EditText) findViewById(R.id.input_uid);
        minput_name = (EditText) findViewById(R.id.input_name);
        minput_outletcode = (EditText) findViewById(R.id.input_outletcode);
        minput_rdcode = (EditText) findViewById(R.id.input_rdcode);
        minput_rdname = (EditText) findViewById(R.id.input_rdname);
        strIMEI = databaseHandler.getDEVICEUID();
        Button btn_back = (Button) findViewById(R.id.lay_back);
        btn_back.setOnClickListener(this);
        Button btn_search = (Button) findViewById(R.id.lay_search);
        btn_search.setOnClickListener(this);
        // Set here, before CallWs below passes this reference to its async task.
        callbackInterface = this;
        breakdownAccess = Integer.parseInt(MyPrefrences.getValueFromPref(VisiMissingFIR_activity.this, "Breakdown Access", ""));

        // Example: a stored value of "1" starts the breakdown fetch as the screen opens; any other
        // number leaves txt_breakdown_txt untouched.
        if (breakdownAccess == 1) {
           CallWs();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.lay_search:
                // The search mode depends on which fields are filled: a mobile number comes first,
                // then an empty UID requires a name, otherwise a UID search runs. Example: mobile
                // "98765" starts with 9 but has five digits, so the length toast shows and no
                // request is sent.
                if (minput_mobilenumber.getText().length()>0) {
                    if (minput_mobilenumber.getText().toString().startsWith("0") ||
                            minput_mobilenumber.getText().toString().startsWith("1") ||
                            minput_mobilenumber.getText().toString().startsWith("2") ||
                            minput_mobilenumber.getText().toString().startsWith("3") ||
                            minput_mobilenumber.getText().toString().startsWith("4") ||
                            minput_mobilenumber.getText().toString().startsWith("5")) {
                        AppUtils.showToast(VisiMissingFIR_activity.this, "Mobile number should be starts from 6,7,8 or 9");
                    } else {
                        // Only a minimum length is checked, so more than ten characters passes.
                        if (minput_mobilenumber.getText().toString().length() < 10) {
                            AppUtils.showToast(VisiMissingFIR_activity.this, "Mobile number should be 10 digits");
                        } else {
                            callSearchOutlet();
                        }
                    }
                }
                else if (minput_uid.getText().toString().equalsIgnoreCase("")) {
                    // Reached when mobile and UID are both empty: the outlet name needs at least
                    // four characters, so "abc" is refused and focus moves to the name field.
                    if (minput_name.getText().toString().length() < 4) {
                        AppUtils.showToast(VisiMissingFIR_activity.this, "Enter minimum 4 characters of outletName");
                        minput_name.requestFocus();
                    } else {
                        callSearchOutlet();
                    }
                }
                else{
                    // Mobile is empty but UID is filled, so the search runs with no further
                    // checks.
                    callSearchOutlet();
                }
                break;
        }
    }

    /**
     * Runs only when a connection is available; otherwise a toast shows and WS_CALL keeps its old
     * value.
     */
    public void callSearchOutlet(){
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // Marks the coming reply as a search result for getResultBack.
            WS_CALL =1;
            // After the fixed leading values, the order is mobile, device UID, UID, name, outlet
            // code, RD code and RD name, and DynamicCommonAsyncTask reads them by that position.
            new DynamicCommonAsyncTask(VisiMissingFIR_activity.this, callbackInterface, "Search Outlets")
                    .execute("6", "http://203.0.113.10/", "SearchOutlet", "http://203.0.113.10/SearchOutlet", "YOUR_API_KEY", minput_mobilenumber.getText().toString(), strIMEI, minput_uid.getText().toString(), minput_name.getText().toString(), minput_outletcode.getText().toString(), minput_rdcode.getText().toString(), minput_rdname.getText().toString());
        }

        else {
            AppUtils.showToast(VisiMissingFIR_activity.this, getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Called by either async task with its raw reply; WS_CALL selects how the reply is read.
     */
    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "Search Outlets==" + result);
        // Cleared on every reply, the breakdown reply included, so an earlier search list never
        // carries into the next one.
        outletModelArrayList.clear();
        if(WS_CALL == 1) {

            // A null reply is ignored without any message.
            if(result!=null){
                try {

                    // A '~' means several records separated by '~', each with '|'-separated fields
                    // in the order UID, name, address, details, beat name.
                    if(result.contains("~")) {
                        String[] Result = result.split(Pattern.quote("~"));
                        for(int i=0;i<Result.length;i++) {
                            // Quoting '|' stops split from treating it as regex alternation, which
                            // would split between every character.
                            String[] Result1 = Result[i].split(Pattern.quote("|"));
                            String OutletUID = Result1[0];
                            String OutletName = Result1[1];
                            String OutletAddress = Result1[2];
                            String OutletDetails = Result1[3];
                            // Example: the record "U1|Shop|Road|Info" has only four fields, so
                            // beatName stays empty instead of index 4 being read.
                            String beatName = "";
                            // split() drops a trailing empty beat name
                            if (Result1.length > 4 && !TextUtils.isEmpty(Result1[4])) {
                                beatName = Result1[4];
                            }

                            outletModel = new Outlet_Model();
                            outletModel.setOutlet_UID(OutletUID);
                            outletModel.setOutlet_Name(OutletName);
                            outletModel.setOutlet_Address(OutletAddress);
                            outletModel.setOutletdetails(OutletDetails);
                            outletModel.setBeatName(beatName);
                            outletModelArrayList.add(outletModel);
                        }
                        Log.e("TAG==", "Outlet List Size inside if===" + outletModelArrayList.size());
                        // An ArrayList goes through the Serializable overload of putExtra, so
                        // Outlet_Model must be serializable for the list to reach
                        // VisiFIRList_activity.
                        Intent intent = new Intent(VisiMissingFIR_activity.this, VisiFIRList_activity.class);
                        intent.putExtra("OUTLETARRAY", outletModelArrayList);
                        startActivity(intent);

                    } else {
                        // Exactly four pipes with nothing between them is the reply treated as an
                        // invalid request.
                        if(result.equalsIgnoreCase("||||")){
                            CommonDialogs.showDialogOK(VisiMissingFIR_activity.this, getResources().getString(R.string.invalid_request),
                                    "Error", R.drawable.cancel).show();
                        } else{
                            // Limit -1 keeps trailing empty fields, so "U1|Shop|Road|Info|" gives
                            // five parts and index 4 is the empty beat name; a reply with fewer
                            // than five parts throws, the catch below handles it, and no list
                            // opens.
                            String[] Result1 = result.split(Pattern.quote("|"), -1);
                            String OutletUID = Result1[0];
                            String OutletName = Result1[1];
                            String OutletAddress = Result1[2];
                            String OutletDetails = Result1[3];
                            String beatName = Result1[4];

                            outletModel = new Outlet_Model();
                            outletModel.setOutlet_UID(OutletUID);
                            outletModel.setOutlet_Name(OutletName);
                            outletModel.setOutlet_Address(OutletAddress);
                            outletModel.setOutletdetails(OutletDetails);
                            outletModel.setBeatName(beatName);
                            outletModelArrayList.add(outletModel);
                            Log.e("TAG==", "Outlet List Size inside else===" + outletModelArrayList.size());
                            Intent intent = new Intent(VisiMissingFIR_activity.this, VisiFIRList_activity.class);
                            intent.putExtra("OUTLETARRAY", outletModelArrayList);
                            startActivity(intent);
                        }
                    }

                }catch (Exception e){
                    // A parse error only prints a stack trace; the user sees no message and stays
                    // on this screen.
                    e.printStackTrace();
                }
            }
        }
        else if (WS_CALL==2) {
            Log.e("TAG==", "result" + result);
            strBreakdown =result;
            txt_breakdown_txt.setText(result);

        }
    }
    /**
     * Without a connection it shows an error dialog, unlike the toast the search uses.
     */
    public void CallWs() {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // Marks the coming reply as breakdown text for getResultBack.
            WS_CALL = 2;
            // Asks for pending breakdown data by this device's UID, read again from
            // DatabaseHandler rather than taken from strIMEI.
            new CilsalesCommonAsyncTask(VisiMissingFIR_activity.this, callbackInterface, "Getting Breakdown")
                    .execute("0", "https://prodapi.service.example/", "GetData", "https://prodapi.service.example/GetData", "YOUR_API_KEY", "HH_PendingBreakDown", "UID", databaseHandler.getDEVICEUID());

        } else {
            CommonDialogs.showDialogOK(VisiMissingFIR_activity.this, getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
        }
    }


}
