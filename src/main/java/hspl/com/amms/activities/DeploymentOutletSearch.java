/*
 * Looks up an outlet by OIF number and, if that succeeds, checks stock before opening its
 * deployment details. A search click starts the first web call. Every reply arrives in
 * getResultBack, which uses WS_CALL to tell which call it answers and, on success, starts the next
 * call. The typed OIF and the full first reply are kept in fields so the second stage can pass
 * them to DeploymentOutletDetails or, for a pending pull-out, to PullOutActivity. CallWs is a
 * separate third call whose reply fills the breakdown text.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CilsalesCommonAsyncTask;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.util.regex.Pattern;

public class DeploymentOutletSearch extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {

    private DatabaseHandler dbHandler;
    private EditText oifNoEdt;
    /**
     * strOif is read from the input on each search and reused by the stock check and the pull-out
     * hand-off. outletDetailsStr keeps the whole successful lookup reply for
     * DeploymentOutletDetails.
     */
    private String outletDetailsStr, strOif = "";
    /**
     * Which web call is in flight: 1 is the outlet lookup, 2 the stock check, 3 the pending
     * breakdown. It is set just before each execute, and getResultBack branches on it, so a reply
     * is always read as the answer to the call started last. While it is 0, no branch runs.
     */
    private int WS_CALL = 0;

    /**
     * Filled from the stock-check reply with the text after ". " and passed to PullOutActivity as
     * the PULLOUT extra.
     */
    private String strPulloutNo = "";

    /**
     * Public and static; both are set true together when the user accepts a pending pull-out, and
     * nothing in this class sets them back to false.
     */
    public static boolean flgRedirection = false,calcelOIFfromDeployment = false;
    private ActivityCallbackInterface callbackInterface;
    /**
     * Read once from preferences, with an empty default, and sent as the SEID value of the outlet
     * lookup.
     */
    private String SEUID = "";
    private TextView txt_breakdown_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deployment_outlet_search);
        dbHandler = new DatabaseHandler(this);
        intViews();

    }

    private void intViews() {
        oifNoEdt = (EditText) findViewById(R.id.input_oif_no);

        Button backBtn = (Button) findViewById(R.id.lay_back);

        Button searchBtn = (Button) findViewById(R.id.lay_search);
        txt_breakdown_txt = (TextView) findViewById(R.id.txt_breakdown_txt);

        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        // Both async task types report back through this interface, which routes every reply into
        // getResultBack.
        callbackInterface=this;
        dbHandler = new DatabaseHandler(getApplicationContext());
        SEUID = MyPrefrences.getValueFromPref(this, "SEUID", "");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;

            case R.id.lay_search:
                strOif = oifNoEdt.getText().toString();
                // Only an empty field is rejected here; any other text, including spaces, is sent
                // as typed.
                if (strOif.length() > 0) {
                    if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                        WS_CALL=1;
                        DynamicCommonAsyncTask callWS=new DynamicCommonAsyncTask(this,callbackInterface,"Getting Data");
                        // The last two arguments pair pipe-separated names with pipe-separated
                        // values, so OifNo gets strOif and SEID gets SEUID; an OIF of "123" with
                        // SEUID "7" sends "123|7".
                        callWS.execute("0",
                                "http://203.0.113.10/",
                                "GetData",
                                "http://203.0.113.10/GetData",
                                "YOUR_API_KEY",
                                "HH_OutletDetailsNonMeranetNewV1",
                                "OifNo|SEID",strOif+"|"+SEUID);
                    } else {
                        CommonDialogs.showDialogOK(DeploymentOutletSearch.this, getResources().getString(R.string.internet_connection),
                                getResources().getString(R.string.error), R.drawable.cancel).show();
                    }
                } else {
                    CommonDialogs.showDialogOK(DeploymentOutletSearch.this, "Please enter OIF number",
                            getResources().getString(R.string.error), R.drawable.cancel).show();
                }
                break;
        }
    }

    /**
     * Back always starts HomeScreen as a new activity and closes this one, instead of returning to
     * whatever screen was underneath.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeScreen.class));
        finish();

    }


    @Override
    public void getResultBack(String result)   {
        Log.e("TAG==", " Result===" + result);
        if (WS_CALL == 1) {
            // A reply whose first field is "OK" counts as success. Otherwise the whole reply is
            // shown as the error text; no reply at all (null) shows the connection message.
            if (result != null && result.startsWith("OK|")) {
                outletDetailsStr = result;
                // The -1 limit keeps trailing empty fields, so empty values still hold their
                // positions. Index 0 is "OK", index 5 is read as the visi cooler and index 18 as
                // the visi type, so the reply needs at least 19 fields.
                String[] array_Result = result.split(Pattern.quote("|"), -1);
                String strVisiCooler = array_Result[5];
                String strVisiType = array_Result[18];

                // Saved before the stock check, so VISI_TYPE stays stored even when that check
                // later fails.
                MyPrefrences.setValueInPref(getApplicationContext(), "VISI_TYPE", strVisiType);

                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    // Chains the second call. Its reply comes back into getResultBack with WS_CALL
                    // 2, where outletDetailsStr still holds the reply read here.
                    WS_CALL=2;
                    CilsalesCommonAsyncTask callWS=new CilsalesCommonAsyncTask(DeploymentOutletSearch.this,callbackInterface,"Checking for stock");
                    callWS.execute("0",
                            "https://api.backend.example/",
                            "GetData",
                            "https://api.backend.example/GetData",
                            "YOUR_API_KEY",
                            "ATS_CheckStockStatusForHH",
                            "VisiType|Visicooler|OIFNo",
                            strVisiType+"|"+strVisiCooler+"|"+strOif);

                } else {
                    CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection),
                            getResources().getString(R.string.error), R.drawable.cancel).show();
                }
            } else {
                CommonDialogs.showDialogOK(DeploymentOutletSearch.this, result != null ? result : getResources().getString(R.string.internet_connection),
                        getResources().getString(R.string.error), R.drawable.cancel).show();
            }
        } else if (WS_CALL == 2) {
            if(result!=null){
                Log.e("TAG==","WS_CALL 2=="+result);
                // Success in this stage is the bare word OK in any letter case, unlike the "OK|"
                // prefix the first stage needs.
                if(result.equalsIgnoreCase("OK")) {
                    // Runs only after a passed stock check, just before the details screen opens
                    // with the lookup reply as its Result extra; this screen stays on the back
                    // stack.
                    dbHandler.dropM_DeploymentOutlet();
                    Intent intent = new Intent(getApplicationContext(), DeploymentOutletDetails.class);
                    intent.putExtra("Result", outletDetailsStr);
                    startActivity(intent);
                }else if(result.equalsIgnoreCase("Invalid OIF NO")){
                    CommonDialogs.showDialogOK(DeploymentOutletSearch.this, "Please enter valid OIF number",
                            getResources().getString(R.string.error), R.drawable.cancel).show();
                }else if(result.equalsIgnoreCase("Stock for requested viscooler is not available ")){
                    CommonDialogs.showDialogOK(DeploymentOutletSearch.this,result,
                            getResources().getString(R.string.error), R.drawable.cancel).show();
                }else if(result.equalsIgnoreCase("This OIF is cancelled") || !result.contains(". ")){
                    CommonDialogs.showDialogOK(DeploymentOutletSearch.this,result,
                            getResources().getString(R.string.error), R.drawable.cancel).show();
                }else{

                    // The message carries the pending pull-out number after ". "
                    if(result!=null && !result.equalsIgnoreCase("")){
                            // Every other reply that contains ". " is treated as a pending pull-out,
                            // and the text after the first ". " becomes the pull-out number.
                            // "Pullout pending. P45" gives "P45"; "A. B. C" gives "B".
                            String[] arr_result = result.split(Pattern.quote(". "));

                            String strRes = arr_result[0];
                            strPulloutNo = arr_result[1];

                    }
                    Log.v("TAG==","RESULT=="+result);
                    Dialog dialog = CommonDialogs.showDialogOK(DeploymentOutletSearch.this, result,
                            getResources().getString(R.string.error), R.drawable.cancel);
                    // Setting a new listener replaces any listener already on the dialog's OK
                    // button, so OK now leads to PullOutActivity and closes this screen.
                    View ok_button = dialog.findViewById(R.id.button_ok);
                    ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            flgRedirection = true;
                            calcelOIFfromDeployment = true;
                            Intent intent = new Intent(getApplicationContext(), PullOutActivity.class);
                            intent.putExtra("PULLOUT", strPulloutNo);
                            intent.putExtra("OIF", strOif);
                            // The OIF goes to PullOutActivity both as an extra and in preferences
                            // under "OIF".
                            MyPrefrences.setValueInPref(DeploymentOutletSearch.this,"OIF",strOif);
                            startActivity(intent);
                            finish();
                        }
                    });

                }
            }else{
                // A null stock-check reply shows a fixed retry message, not the connection text
                // used in the first stage.
                CommonDialogs.showDialogOK(DeploymentOutletSearch.this, "Data Not Found,Please Try again",
                        getResources().getString(R.string.error), R.drawable.cancel).show();
            }

        }else if (WS_CALL == 3) {
            // The breakdown reply is shown exactly as it arrives, with no check for null or
            // format.
            txt_breakdown_txt.setText(result);
        }
    }

   /**
    * Sets WS_CALL to 3 before starting the call, so any reply that arrives afterwards, including
    * one from an earlier call still pending, is handled as breakdown text.
    */
   public void CallWs(){
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            WS_CALL=3;
            DynamicCommonAsyncTask callWS=new DynamicCommonAsyncTask(DeploymentOutletSearch.this,callbackInterface,"Getting Breakdown");
            callWS.execute("2",
                    "http://203.0.113.10/",
                    "PendingBreakDown",
                    "http://203.0.113.10/PendingBreakDown",
                    "YOUR_API_KEY",
                    "");
        } else {
            CommonDialogs.showDialogOK(DeploymentOutletSearch.this, getResources().getString(R.string.internet_connection),
                    "Error", R.drawable.cancel).show();
        }
    }
}
