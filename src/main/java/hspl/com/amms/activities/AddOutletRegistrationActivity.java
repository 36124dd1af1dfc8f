/*
 * Lets the user search for an outlet and hands the matches to the OutletDetails screen. onCreate
 * loads the scanned code from preferences, and init shows that code and stores a
 * RegistrationDetailModel in preferences. The search button checks the UID and name fields, then
 * sends all form values plus the device UID to the server. getResultBack splits the reply on "~"
 * and "|" into Outlet_Model objects. It then starts OutletDetails with the list as the
 * "OUTLETARRAY" extra, or shows an error dialog for an all-empty reply.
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
import hspl.com.amms.model.RegistrationDetailModel;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AddOutletRegistrationActivity extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    private EditText mEdtMobileNo,mEdtUID,mEdtName,mEdtOutletCode,mEdtRdCode,mEdtRDName;
    private ActivityCallbackInterface callbackInterface;
    private String strScanCode="",strIMEI="";
    /**
     * Cleared at the start of each getResultBack, so a new search replaces the previous matches
     * instead of adding to them.
     */
    private ArrayList<Outlet_Model> outletModelArrayList=new ArrayList<>();
    private DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outletregistrationadd);
        databaseHandler=new DatabaseHandler(this);
        // Falls back to "0" when no "SCANCODE" preference has been saved.
        strScanCode= MyPrefrences.getValueFromPref(AddOutletRegistrationActivity.this,"SCANCODE","0");
        init();
    }
    private void init() {
        callbackInterface=this;
        Button mBtnSearch=findViewById(R.id.lay_search);
        mBtnSearch.setOnClickListener(this);
        mEdtMobileNo=findViewById(R.id.input_mobilenumber);
        mEdtUID=findViewById(R.id.input_uid);
        mEdtName=findViewById(R.id.input_name);
        mEdtOutletCode=findViewById(R.id.input_outletcode);
        mEdtRdCode=findViewById(R.id.input_rdcode);
        mEdtRDName=findViewById(R.id.input_rdname);
        TextView mTxtSacnCode=findViewById(R.id.txt_scannedcode);
        mTxtSacnCode.setText(strScanCode); // Set Scan Qrcode Value
        Button btnBack = findViewById(R.id.lay_back);
        btnBack.setOnClickListener(this);

        // The isEmpty check treats null and "" alike, so strIMEI stays "" in both cases.
        if (!TextUtils.isEmpty(databaseHandler.getDEVICEUID())) {
            strIMEI = databaseHandler.getDEVICEUID();
        }

        //Set Registratino Detailmodel to Prefs
        RegistrationDetailModel registrationDetailModel=new RegistrationDetailModel();
        // These fields are read right after findViewById, before the user can type. The stored
        // model therefore holds the layout's initial text plus the scan code, not the later search
        // input.
        registrationDetailModel.setStrMobileno(mEdtMobileNo.getText().toString());
        registrationDetailModel.setStrName(mEdtName.getText().toString());
        registrationDetailModel.setStrUID(mEdtUID.getText().toString());
        registrationDetailModel.setStrOutletCode(mEdtOutletCode.getText().toString());
        registrationDetailModel.setStrRDCode(mEdtRdCode.getText().toString());
        registrationDetailModel.setStrRDName(mEdtRDName.getText().toString());
        registrationDetailModel.setStrScanCode(strScanCode);
        MyPrefrences.setRegistrationDetailInPref(this,"RegistrationDetail",registrationDetailModel);
    }

    public void callSearchOutlet() {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // The form values follow the fixed leading arguments in this order: mobile number,
            // device UID, UID, name, outlet code, RD code, RD name. The order must match what the
            // task expects.
            new DynamicCommonAsyncTask(AddOutletRegistrationActivity.this, callbackInterface, "Search Outlets").execute("6", "http://203.0.113.10/", "SearchOutlet", "http://203.0.113.10/SearchOutlet",
                    "YOUR_API_PASSWORD",mEdtMobileNo.getText().toString(), strIMEI,
                    mEdtUID.getText().toString(), mEdtName.getText().toString(), mEdtOutletCode.getText().toString(),
                    mEdtRdCode.getText().toString(),mEdtRDName.getText().toString());
        } else {
            // With no connection a toast is shown and no request is made.
            AppUtils.showToast(AddOutletRegistrationActivity.this,getResources().getString(R.string.internet_connection));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.lay_search:
                // A name is only required when UID is blank: "Abc" (3 characters) gets a toast and
                // focus, while "Abcd" triggers the search. With a UID entered, no field is
                // checked. An empty UID and a 4-character name are the only input checks.
                if(mEdtUID.getText().toString().equalsIgnoreCase("")){
                    if (mEdtName.getText().toString().length() < 4) {
                        AppUtils.showToast(AddOutletRegistrationActivity.this,"Enter minimum 4 characters of outletName");
                        mEdtName.requestFocus();
                    } else {
                        callSearchOutlet();
                    }
                }else {
                    callSearchOutlet();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void getResultBack(String result) {
        Log.e("TAG==","Search Outlets=="+result);
        outletModelArrayList.clear();
        // A null reply does nothing beyond the list having been cleared.
        if(result !=null ){
            try {
                // Each "~"-separated record must have at least five "|" fields: UID, name,
                // address, outlet details and beat.
                if(result.contains("~")) {
                    String[] mRESULT = result.split(Pattern.quote("~"));
                    for (int i = 0; i < mRESULT.length; i++) {
                        String[] mRESULTEACH = mRESULT[i].split(Pattern.quote("|"), -1);
                        String strUID = mRESULTEACH[0];
                        String strName = mRESULTEACH[1];
                        String strAddress = mRESULTEACH[2];
                        String strOutletDetails = mRESULTEACH[3];
                        String strOutletBeat = mRESULTEACH[4];
                        Outlet_Model outlet_model = new Outlet_Model();
                        outlet_model.setOutlet_UID(strUID);
                        outlet_model.setOutlet_Name(strName);
                        outlet_model.setOutlet_Address(strAddress);
                        outlet_model.setOutletdetails(strOutletDetails);
                        outlet_model.setBeatName(strOutletBeat);
                        outletModelArrayList.add(outlet_model);

                    }
                    Intent intentoUTLETIntent=new Intent(this,OutletDetails.class);
                    intentoUTLETIntent.putExtra("OUTLETARRAY",outletModelArrayList);
                    startActivity(intentoUTLETIntent);
                }
                else if(result.equalsIgnoreCase("||||")){
                    CommonDialogs.showDialogOK(AddOutletRegistrationActivity.this,getResources().getString(R.string.invalid_request), "Error", R.drawable.cancel).show();

                }
                else{
                    // Any other reply is parsed as a single record. For example, "" splits into
                    // [""], so reading index 1 throws and lands in the catch below.
                    String[] mRESULTEACH = result.split(Pattern.quote("|"), -1);
                    String strUID = mRESULTEACH[0];
                    String strName = mRESULTEACH[1];
                    String strAddress = mRESULTEACH[2];
                    String strOutletDetails = mRESULTEACH[3];
                    String strOutletBeat = mRESULTEACH[4];
                    Outlet_Model outlet_model = new Outlet_Model();
                    outlet_model.setOutlet_UID(strUID);
                    outlet_model.setOutlet_Name(strName);
                    outlet_model.setOutlet_Address(strAddress);
                    outlet_model.setOutletdetails(strOutletDetails);
                    outlet_model.setBeatName(strOutletBeat);
                    outletModelArrayList.add(outlet_model);
                    Intent intent=new Intent(this,OutletDetails.class);
                    intent.putExtra("OUTLETARRAY",outletModelArrayList);
                    startActivity(intent);
                }
            }catch (Exception ex){
                ex.printStackTrace();

            }

        }
    }
}
