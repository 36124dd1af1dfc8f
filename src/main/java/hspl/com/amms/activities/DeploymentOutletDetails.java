/*
 * Shows an outlet's deployment record parsed from a pipe-delimited "Result" extra and lets the
 * user edit the contact, address, landmark, pin, phone, mobile and serial fields. The values are
 * stored in the local M_DeploymentOutlet table. initViews splits the extra into the string fields
 * and fills the form. Next re-reads the edited fields and runs validateForm's ordered checks. The
 * OIF number then decides whether the stored row is updated or a new one inserted before
 * DeploymentPhotoMenu opens. The OIF cancel button forwards the unparsed extra to OIFCancel.
 */
package hspl.com.amms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.model.M_Deploymet_Outlet;
import hspl.com.amms.utils.CommonDialogs;

import java.util.regex.Pattern;

public class DeploymentOutletDetails extends BaseActivity implements View.OnClickListener {

    private EditText contPersonEdt, address1Edt, address2Edt, mobEdt, landmarkEdt, pinEdt, serialEdt, phnEdt;
    /**
     * Created in initViews with the application context; Next uses it to look up, update or insert
     * the row keyed by OIF number.
     */
    private DatabaseHandler dbHandler;
    /**
     * The "" defaults keep these usable when no "Result" extra arrives, in which case the Next
     * handler works with empty values.
     */
    private String strResult = "", outletUIDStr = "", outletNameStr = "", contPersonStr = "", address1Str = "",
            address2Str = "", townStr = "", visicoolerStr = "", rdCodeStr = "",
            rdNameStr = "", oifStr = "", landmarkStr = "", pinCodeStr = "", mobStr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deployment_outlet_details);
        initViews();
    }

    private void initViews() {
        dbHandler = new DatabaseHandler(getApplicationContext());

        EditText outletUidEdt = (EditText) this.findViewById(R.id.input_outletUID);
        EditText outletNameEdt = (EditText) this.findViewById(R.id.input_outletName);

        contPersonEdt = (EditText) this.findViewById(R.id.input_contPerson);
        // TextView.setText also runs filters, with dstart 0. A preset contact person starting
        // with whitespace, such as " A", is therefore set to empty.
        contPersonEdt.setFilters(new InputFilter[] {ignoreFirstWhiteSpace()});

        address1Edt = (EditText) this.findViewById(R.id.input_add1);
        address2Edt = (EditText) this.findViewById(R.id.input_add2);

        EditText townEdt = (EditText) this.findViewById(R.id.input_town);
        phnEdt = (EditText) this.findViewById(R.id.input_phn);
        EditText visicoolerEdt = (EditText) this.findViewById(R.id.input_visicooler);
        EditText rdCodeEdt = (EditText) this.findViewById(R.id.input_rdCodeName);
        EditText soTerritoryEdt =  (EditText) this.findViewById(R.id.input_soTerritory);
        EditText branchEdt =  (EditText) this.findViewById(R.id.input_branch);

        Button nextBtn = (Button) this.findViewById(R.id.lay_next);
        Button backBtn = (Button) this.findViewById(R.id.lay_back);
        Button oifCancleBtn = (Button) this.findViewById(R.id.lay_oifCancle);

        mobEdt = (EditText) this.findViewById(R.id.input_mobile);
        landmarkEdt = (EditText) this.findViewById(R.id.input_landmark);
        pinEdt = (EditText) this.findViewById(R.id.input_pinCode);
        serialEdt = (EditText) this.findViewById(R.id.input_serial);

        nextBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        oifCancleBtn.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("Result")) {
                strResult = intent.getStringExtra("Result");
                // Split with limit -1 keeps trailing empty fields, so 18 fields (indexes 0 to 17)
                // are needed and fewer throws. Index 0 is not read. The mapping is: 1 RD code, 2
                // RD name, 3 outlet name, 4 OIF number, 5 visicooler, 6 contact, 7 mobile, 8 and 9
                // addresses, 10 landmark, 11 town, 12 pin, 13 RD contact number, 14 outlet code,
                // 15 SO territory, 16 branch and 17 outlet UID.
                String[] splitResult = strResult.split(Pattern.quote("|"), -1);
                rdCodeStr = splitResult[1];
                rdNameStr = splitResult[2];
                String outletCode = splitResult[14];
                outletUIDStr = splitResult[17];
                outletNameStr = splitResult[3];
                contPersonStr = splitResult[6];
                address1Str = splitResult[8];
                address2Str = splitResult[9];
                townStr = splitResult[11];
                mobStr = splitResult[7];
                visicoolerStr = splitResult[5];
                oifStr = splitResult[4];
                landmarkStr = splitResult[10];
                pinCodeStr = splitResult[12];
                String rdContNo = splitResult[13];
                String soTerritory = splitResult[15];
                String branch = splitResult[16];

                // These joined values are for display only. RD code "R01" with name "Agency" shows
                // as "R01 Agency", and outlet "Shop" with code "C9" shows as "Shop [C9]"; the
                // separate string fields keep the values unjoined.
                rdCodeEdt.setText(rdCodeStr+ " " +rdNameStr);
                outletNameEdt.setText(outletNameStr+" ["+outletCode+"]");
                visicoolerEdt.setText(visicoolerStr);
                contPersonEdt.setText(contPersonStr);
                mobEdt.setText(mobStr);
                address1Edt.setText(address1Str);
                address2Edt.setText(address2Str);
                townEdt.setText(townStr);
                soTerritoryEdt.setText(soTerritory);
                branchEdt.setText(branch);
                outletUidEdt.setText(outletUIDStr);
                landmarkEdt.setText(landmarkStr);
                pinEdt.setText(pinCodeStr);
            }
        }

    }

    /**
     * When text inserted at position 0 starts with whitespace, the whole insertion is dropped, not
     * just the space. Pasting " John" into an empty field inserts nothing; "John Smith" is kept.
     * Returning null keeps the input unchanged.
     */
    public InputFilter ignoreFirstWhiteSpace() {

        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the first inserted character is tested, and only an insertion at the start
                // of the field is dropped. Typing a space after "AB" has dstart 2, so it is kept.
                for (int i = start; i < end; i++) {
                    if (i == start && Character.isWhitespace(source.charAt(i))) {
                        if (dstart == 0)
                            return "";
                    }
                }
                return null;
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lay_next:
                // Editable fields are re-read here because the user may have changed them since
                // initViews. Town, visicooler and the RD and OIF values keep what initViews
                // parsed.
                address1Str = address1Edt.getText().toString();
                address2Str = address2Edt.getText().toString();
                String phnStr = phnEdt.getText().toString();
                contPersonStr = contPersonEdt.getText().toString();
                landmarkStr = landmarkEdt.getText().toString();
                mobStr = mobEdt.getText().toString();
                pinCodeStr = pinEdt.getText().toString();
                String serialStr = serialEdt.getText().toString();

                if(validateForm(contPersonStr, mobStr, landmarkStr, address1Str, address2Str, pinCodeStr, serialStr)){
                    // If a row with this OIF number exists, it is updated with only the editable
                    // fields, using the OIF number as key. Otherwise a full new row is inserted
                    // with the parsed values plus the literal "QR", "N" and empty values in the
                    // remaining columns.
                    if(dbHandler.isValueExist("M_DeploymentOutlet", "OIFNo", oifStr)){
                        M_Deploymet_Outlet model = new M_Deploymet_Outlet();
                        model.setAdd1(address1Str);
                        model.setAdd2(address2Str);
                        model.setContactPerson(contPersonStr);
                        model.setPhoneNo(phnStr);
                        model.setMobNo(mobStr);
                        model.setLandmark(landmarkStr);
                        model.setPin(pinCodeStr);
                        model.setOIFNo(oifStr);
                        model.setSerialNo(serialStr);

                        dbHandler.updateM_DeploymentData(model);
                    }else {
                        M_Deploymet_Outlet model = new M_Deploymet_Outlet(rdCodeStr, rdNameStr, outletUIDStr, outletNameStr,
                                oifStr, visicoolerStr, contPersonStr, mobStr, address1Str, address2Str, landmarkStr,
                                townStr, pinCodeStr, "QR", "", "N", "N", "N", "", "", "", "N",
                                "N", "N", "", "", "", "N", "", phnStr, "", "", serialStr);

                        dbHandler.addDataM_DeploymentOutlet(model);
                    }
                    // Reached only after validation passes and the row is saved; when validation
                    // fails, the screen stays open with its dialog.
                    Intent i = new Intent(this, DeploymentPhotoMenu.class);
                    startActivity(i);
                }
                break;
            case R.id.lay_back:
                this.onBackPressed();
                break;
            case R.id.lay_oifCancle:
                Intent intent = new Intent(getApplicationContext(), OIFCancel.class);
                // The raw extra is forwarded unchanged, so OIFCancel receives every field.
                intent.putExtra("Result", strResult);
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets its own dialog, so one
     * tap shows at most one message. The phone number is not checked. The method returns true only
     * when every check passes.
     */
    private boolean validateForm(String contPerson, String mobStr, String strLandmark, String address1Str,
                                 String address2Str, String pinCode, String serialNO) {
        boolean flag = false;
        if(TextUtils.isEmpty(contPerson)){
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Contact Person can not be empty", "Alert", R.drawable.exclamation).show();

        }else if(TextUtils.isEmpty(address1Str)){
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Address1 is compulsory", "Alert", R.drawable.exclamation).show();

        }else if(TextUtils.isEmpty(address2Str)){
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Address2 is compulsory", "Alert", R.drawable.exclamation).show();

        }else if(TextUtils.isEmpty(strLandmark)){
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Landmark is compulsory", "Alert", R.drawable.exclamation).show();
        }else if (strLandmark.length() < 5){
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Enter minimum 5 letters of landmark", "Alert", R.drawable.exclamation).show();

        } else if (TextUtils.isEmpty(pinCode)) {
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Pin code is compulsory", "Alert", R.drawable.exclamation).show();

        } else if (pinCode.length() < 6) {
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Enter valid pin code", "Alert", R.drawable.exclamation).show();

        }else if (TextUtils.isEmpty(mobStr)) {
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Mobile number is compulsory", "Alert", R.drawable.exclamation).show();
        }else if (mobStr.startsWith("0") || mobStr.startsWith("1") || mobStr.startsWith("2") || mobStr.startsWith("3")
                || mobStr.startsWith("4") || mobStr.startsWith("5")) {
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Mobile number should be starts from 6,7,8 or 9", "Alert", R.drawable.exclamation).show();

        } else if (mobStr.length() < 10) {
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Mobile number should be 10 digits", "Alert", R.drawable.exclamation).show();

        }else if(serialNO.length() == 0){
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Serial number is compulsory", "Alert", R.drawable.exclamation).show();
        }else if(serialNO.contains(" ")){
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Serial number can not be empty enter valid serial no", "Alert", R.drawable.exclamation).show();
        }else if(serialNO.length() < 4){
            CommonDialogs.showDialogOK(DeploymentOutletDetails.this,
                    "Enter valid serial no", "Alert", R.drawable.exclamation).show();
        }else
            flag = true;

        return flag;
    }
}
