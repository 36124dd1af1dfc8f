/*
 * Reuses ActivityFinalOutletRegistration's flow for an outlet not yet on the server: init binds a
 * layout with outlet name, contact person, address 1 and an RD spinner, and makes no details call.
 * RD names come from the local master list under a hint entry, and a saved RegistrationDetail
 * model, when there is one, pre-fills name, mobile and RD. validateData checks name and RD before
 * the parent's checks, and callRegisterOutlet sends the new-outlet request. The parent's location
 * handling and its getResultBack with WS_CALL 2 supply the fix and handle the reply.
 */
package hspl.com.amms.activities;

import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import hspl.com.amms.R;
import hspl.com.amms.model.M_Rd;
import hspl.com.amms.model.RegistrationDetailModel;
import hspl.com.amms.utils.AppConstant;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers a cooler at an outlet the search did not find: the outlet's details, its RD from the
 * master and a location fix are sent as SetNewOutletRegistration. The checks, the location fix and
 * the reply are those of ActivityFinalOutletRegistration.
 */
public class ActivityNewOutlet extends ActivityFinalOutletRegistration {

    /**
     * Editable here, unlike the parent's read-only address 1; its text is sent as typed.
     */
    private EditText mEdtOutletName, mEdtContactPerson, mEdtAddress1;
    private Spinner spnRD;
    // Index 0 of the spinner is the "Select" hint; RD i sits at spinner position i + 1.
    private List<M_Rd> rdList = new ArrayList<>();

    /**
     * Called from the parent's onCreate after databaseHandler and the location client exist, so
     * the database can be read here.
     */
    @Override
    protected void init() {
        setContentView(R.layout.activity_new_outlet);
        mEdtOutletName = (EditText) findViewById(R.id.input_outletname);
        mEdtContactPerson = (EditText) findViewById(R.id.input_contactperson);
        // These parent fields are bound to this layout's views, so the parent's validateData reads
        // them.
        mEdtMobilenumber = (EditText) findViewById(R.id.input_mobilenumber);
        mEdtAddress1 = (EditText) findViewById(R.id.input_address1);
        mEdtAddress2 = (EditText) findViewById(R.id.input_address2);
        mEdtLandmark = (EditText) findViewById(R.id.input_landmark);
        spnRD = (Spinner) findViewById(R.id.spn_rd);
        Button mBtnback = (Button) findViewById(R.id.lay_back);
        mBtnback.setOnClickListener(this);
        Button mBtnSubmit = (Button) findViewById(R.id.lay_submit);
        mBtnSubmit.setOnClickListener(this);

        rdList = databaseHandler.getRDMasterList();
        List<String> rdNames = new ArrayList<>();
        // The hint at position 0 keeps RD i at spinner position i + 1.
        rdNames.add(getResources().getString(R.string.hint_select));
        for (int i = 0; i < rdList.size(); i++) {
            rdNames.add(rdList.get(i).getRDName());
        }
        ArrayAdapter<String> rdAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, rdNames);
        rdAdapter.setDropDownViewResource(R.layout.custom_spinner_layout);
        spnRD.setAdapter(rdAdapter);

        // What the user searched with is offered again here.
        RegistrationDetailModel registrationDetailModel = MyPrefrences.getRegistrationDetailFromPref(this, "RegistrationDetail");
        if (registrationDetailModel != null) {
            mEdtOutletName.setText(registrationDetailModel.getStrName());
            mEdtMobilenumber.setText(registrationDetailModel.getStrMobileno());
            // Match by RD code or by RD name, ignoring case; an empty saved value is skipped so it
            // never matches an empty master entry. The first match wins, e.g. a saved code equal
            // to rdList index 2 selects spinner position 3.
            for (int i = 0; i < rdList.size(); i++) {
                if ((!registrationDetailModel.getStrRDCode().equals("") && registrationDetailModel.getStrRDCode().equalsIgnoreCase(rdList.get(i).getRDCode()))
                        || (!registrationDetailModel.getStrRDName().equals("") && registrationDetailModel.getStrRDName().equalsIgnoreCase(rdList.get(i).getRDName()))) {
                    spnRD.setSelection(i + 1);
                    break;
                }
            }
        }
    }

    @Override
    public void callRegisterOutlet() {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // Routes the reply to the parent's success/error branch in getResultBack.
            WS_CALL = 2;
            // validateData has ensured a position above 0, so subtracting 1 gives the list index:
            // position 3 maps to rdList index 2.
            M_Rd rd = rdList.get(spnRD.getSelectedItemPosition() - 1);
            String strScanCode = MyPrefrences.getValueFromPref(this, "SCANCODE", "");
            String strCoolerName = MyPrefrences.getValueFromPref(this, "COOLERNAME", "");
            // Outlet UID and old scan code go empty and the type is "New", as there is no existing
            // outlet; address 1 comes from its editable field; name, RD code, RD name and contact
            // person sit before the coordinates.
            new DynamicCommonAsyncTask(ActivityNewOutlet.this, callbackInterface, "New Outlet Registration")
                    .execute("16", "http://203.0.113.10/", AppConstant.METHOD_NAME_NEW_OUTLET_REGISTRATION, AppConstant.SOAP_ACTION_NEW_OUTLET_REGISTRATION,
                            "YOUR_API_KEY", databaseHandler.getDEVICEUID(), "", "QR", strScanCode, "",
                            strCoolerName, "New", mEdtMobilenumber.getText().toString(), mEdtAddress1.getText().toString(),
                            mEdtAddress2.getText().toString(), mEdtLandmark.getText().toString(),
                            mEdtOutletName.getText().toString(), rd.getRDCode(), rd.getRDName(),
                            mEdtContactPerson.getText().toString(),
                            String.valueOf(currentLatitude), String.valueOf(currentLongitude));
        } else {
            AppUtils.showToast(ActivityNewOutlet.this, getResources().getString(R.string.internet_connection));
        }
    }

    /** Outlet name and RD first, then the checks of the existing-outlet registration. */
    @Override
    protected boolean validateData() {
        // Trimmed so an entry of only spaces is rejected; focus moves to the field.
        if (mEdtOutletName.getText().toString().trim().equals("")) {
            AppUtils.showToast(ActivityNewOutlet.this, "Please enter outlet name");
            mEdtOutletName.requestFocus();
        } else if (spnRD.getSelectedItemPosition() <= 0) {
            AppUtils.showToast(ActivityNewOutlet.this, "Please select RD");
        } else {
            // Then the parent's checks: some data entered, the mobile prefix and a location fix.
            return super.validateData();
        }
        return false;
    }
}
