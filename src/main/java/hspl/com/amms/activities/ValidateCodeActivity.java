/*
 * Lets the user confirm or type a scan code and pick a cooler, checks the code's format on the
 * device, then asks a remote CheckScanCode service about it before moving on to outlet
 * registration. onCreate takes the code from the launching intent. init wires the two spinners and
 * buttons, and fills in the code unless OutletRegistrationActivity.isSkip is set. setupUI then
 * makes taps outside text fields close the keyboard. Pressing Continue runs the connectivity,
 * format and cooler checks in that order. Only when all of them pass does callCheckScanCode start
 * a DynamicCommonAsyncTask with this activity as callback, and getResultBack decides whether to
 * open AddOutletRegistrationActivity at once or after a confirmation dialog.
 */
package hspl.com.amms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.M_Cooler;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateCodeActivity extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    private Button MRBtnContinue;
    private EditText MORQRTxtView;
    /**
     * Intent extra key under which the caller passes the scanned code.
     */
    public final static String QRCODE = "";
    /**
     * Code received from the intent; init clears it when the skip flag is set and otherwise shows
     * it in MORQRTxtView.
     */
    private String strQRCode = "";
    private RelativeLayout rel_main;
    /**
     * Code type sent to the service, set by the type spinner's listener; that spinner's only entry
     * is "QR".
     */
    private String strScanwith = "";
    /**
     * Last cooler spinner selection; Continue is refused while it equals "Select", ignoring case.
     */
    private String strCoolrName = "";
    /**
     * Set to this activity in init and handed to the async task, whose reply is handled in
     * getResultBack.
     */
    private ActivityCallbackInterface callbackInterface;
    private String test = "bitbucket";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_outlet_register);
        // Read before init, which either shows this value or clears it depending on the skip flag.
        strQRCode = getIntent().getStringExtra(QRCODE);
        init();
        // Must run after init, because init is what assigns rel_main; the walk starts at the
        // layout root.
        setupUI(rel_main);
    }

    private void init() {
        // Used here only to load the cooler list.
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        callbackInterface = this;
        Spinner codeTypeSpinner = (Spinner) findViewById(R.id.MORcodeTypeSpinner);
        Spinner coolerSpinner = (Spinner) findViewById(R.id.MORcoolerSpinner);
        Button MRBtnBack = (Button) findViewById(R.id.MRBtnBack);
        MRBtnBack.setOnClickListener(this);
        MRBtnContinue = (Button) findViewById(R.id.MRBtnContinue);
        MRBtnContinue.setOnClickListener(this);
        MORQRTxtView = (EditText) findViewById(R.id.MORQRTxtView);
        rel_main = (RelativeLayout) findViewById(R.id.lay_main);

        // The code-type spinner has a single entry, so strScanwith becomes "QR" once the spinner
        // reports its selection.
        List<String> list = new ArrayList<String>();
        list.add("QR");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                list);
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner_layout);
        codeTypeSpinner.setAdapter(dataAdapter);
        codeTypeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                        strScanwith = parent.getItemAtPosition(position).toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        // When the scan step was skipped, the intent's code is dropped and the type spinner stays
        // editable; otherwise the code is prefilled and the type is locked.
        if (OutletRegistrationActivity.isSkip) {
            strQRCode = "";
            codeTypeSpinner.setEnabled(true);

        } else {
            codeTypeSpinner.setEnabled(false);
            MORQRTxtView.setText(strQRCode);
        }

        // Cooler names are copied into a plain string list in database order; with no coolers the
        // spinner gets no adapter and no listener, and strCoolrName keeps its empty start value.
        List<M_Cooler> coolerList = new ArrayList<M_Cooler>();
        coolerList = databaseHandler.getCoolerList();
        List<String> coolers = new ArrayList<String>();
        coolers.clear();

        for (int i = 0; i < coolerList.size(); i++) {
            coolers.add(coolerList.get(i).getCoolerName());
        }
        if (coolerList.size() != 0) {
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item,
                    coolers) {
                // The row at position getCount() is the hint entry added last; it is drawn with
                // empty text, the hint string as hint text, and size 14.
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    if (position == getCount()) {
                        ((TextView) v.findViewById(android.R.id.text1)).setText("");
                        ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));

                        ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);
                    }
                    return v;
                }

                // Reports one fewer than stored so the trailing hint never appears in the
                // dropdown; three coolers plus the hint make four items, getCount returns 3, and
                // positions 0 to 2 are the coolers.
                @Override
                public int getCount() {
                    return super.getCount() - 1; // you dont display last item. It is used as hint.
                }

            };
            dataAdapter2.setDropDownViewResource(R.layout.custom_spinner_layout);
            String select = getResources().getString(R.string.hint_select);
            // The hint is added after the coolers so it is the last item, which is what getCount
            // and getView rely on.
            dataAdapter2.add(getResources().getString(R.string.hint_select));
            coolerSpinner.setAdapter(dataAdapter2);
            // Index getCount() is the hidden hint, so the spinner first shows the hint rather than
            // a real cooler; with three coolers this is index 3.
            coolerSpinner.setSelection(dataAdapter2.getCount());

            coolerSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                            // Stores whatever is selected, including the hint text, both in the
                            // field and in the COOLERNAME preference.
                            strCoolrName = parent.getItemAtPosition(position).toString();
                            MyPrefrences.setValueInPref(ValidateCodeActivity.this, "COOLERNAME", strCoolrName);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
        }
    }

    /**
     * Back closes the screen. Continue checks connectivity, then the code's format via
     * validateQRCode, then that a cooler is chosen, and only then starts the service call. Each
     * failing check shows its own message and stops, so nothing is sent or saved.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.MRBtnBack:
                onBackPressed();
                break;
            case R.id.MRBtnContinue:
                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    MRBtnContinue.setText("Continue");
                    if (validateQRCode(MORQRTxtView.getText().toString())) {
                        if (strCoolrName.equalsIgnoreCase("Select")) {
                            AppUtils.showToast(this, "Please select cooler");
                        } else {
                            callCheckScanCode(strScanwith, MORQRTxtView.getText().toString());
                            // The code is saved under SCANCODE only after the task has been
                            // started, never when an earlier check fails.
                            MyPrefrences.setValueInPref(this, "SCANCODE", MORQRTxtView.getText().toString());
                        }
                    }
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.internet_connection));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes just this activity, the same as the Back button.
        finish();
    }

    /**
     * Checks connectivity again because the method is public and can be called outside onClick.
     * The task receives, in this order: the leading "5", the service base URL, the method name,
     * the full endpoint, a key string, the code type and the code.
     */
    public void callCheckScanCode(String strscantype, String strScan_code) {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            DynamicCommonAsyncTask task = new DynamicCommonAsyncTask(this, callbackInterface, "Check Scan Code");
            task.execute("5", "http://203.0.113.10/", "CheckScanCode",
                    "http://203.0.113.10/CheckScanCode",
                    "SERVICE_KEY_PLACEHOLDER", strscantype, strScan_code);
        } else {
            AppUtils.showToast(this, getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Hides the keyboard only when some view holds focus, since the call needs that view's window
     * token; with no focus it does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Walks the view tree depth-first from the given view and gives every view that is not an
     * EditText a touch listener that hides the keyboard. Tapping a label or background therefore
     * closes the keyboard, while tapping a text field does not. The listener returns false, so the
     * touch is not consumed and the view still handles it. Any exception in a call is printed and
     * ignored.
     */
    public void setupUI(View view) {
        try {
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(ValidateCodeActivity.this);
                        return false;
                    }
                });
            }
            //If a layout container, iterate over children and seed recursion.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    setupUI(innerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null result. A reply of "OK", ignoring case, opens
     * AddOutletRegistrationActivity at once. Any other reply is shown with the alert_message text
     * in a yes/no dialog, where cancel only closes the dialog and OK still opens the registration
     * screen. This activity is not finished in either case, so Back returns here.
     */
    @Override
    public void getResultBack(String result) {
        if (result != null) {
            if (result.equalsIgnoreCase("OK")) {
                Intent intent = new Intent(ValidateCodeActivity.this, AddOutletRegistrationActivity.class);
                startActivity(intent);
            } else {
                final Dialog dialog = CommonDialogs.showAlertDialogyesno(this,
                        "Outlet Registration", result + "\n" + getResources().getString(R.string.alert_message), R.drawable.exclamation);
                dialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(ValidateCodeActivity.this, AddOutletRegistrationActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Empty input is rejected. Codes starting with 2014, 2015, 2016, 2017, 2018 or 1300 are
     * accepted with no further check. Any other code needs at least six characters, with A-Z at
     * positions 0 and 1 and a digit at positions 2 to 5; characters after position 5 are not
     * checked. Each rejection shows an alert dialog before returning false. For example, "AB1234X"
     * passes, "ab1234" fails on the lowercase letters, and "AB12C4" fails at position 4.
     */
    private boolean validateQRCode(String stringOfLetters) {
        // Each pattern is a single character class, so find() on a one-character substring tests
        // exactly that character.
        Pattern p = Pattern.compile("[A-Z]");
        Pattern digitPattern = Pattern.compile("[0-9]");

        if (TextUtils.isEmpty(stringOfLetters)) {
            CommonDialogs.showDialogOK(this,
                    "Please enter scan code", "Alert", R.drawable.exclamation).show();
            return false;

        } else if (!stringOfLetters.startsWith("2014") && !stringOfLetters.startsWith("2015")
                && !stringOfLetters.startsWith("2016")
                && !stringOfLetters.startsWith("2017")
                && !stringOfLetters.startsWith("1300")
                && !stringOfLetters.startsWith("2018")) {
            // Other codes need two capital letters followed by four digits
            if (stringOfLetters.length() <= 5) {
                CommonDialogs.showDialogOK(this,
                        "This QR Code is Invalid", "Alert", R.drawable.exclamation).show();
                return false;
            }
            // The length check above ensures at least six characters, so each single-character
            // substring up to index 5 is in range.
            Matcher m = p.matcher(stringOfLetters.substring(0, 1));
            boolean b = m.find();
            Matcher m1 = p.matcher(stringOfLetters.substring(1, 2));
            boolean b1 = m1.find();

            Matcher n2 = digitPattern.matcher(stringOfLetters.substring(2, 3));
            boolean bo2 = n2.find();

            Matcher n3 = digitPattern.matcher(stringOfLetters.substring(3, 4));
            boolean bo3 = n3.find();

            Matcher n4 = digitPattern.matcher(stringOfLetters.substring(4, 5));
            boolean bo4 = n4.find();

            Matcher n5 = digitPattern.matcher(stringOfLetters.substring(5, 6));
            boolean bo5 = n5.find();

            if (b == true && b1 == true && bo2 == true && bo3 == true && bo4 == true && bo5 == true) {
                return true;
            } else {

                CommonDialogs.showDialogOK(this,
                        "This QR Code is Invalid", "Alert", R.drawable.exclamation).show();
                return false;

            }
        } else {
            // Codes with one of the listed prefixes skip the shape check entirely, whatever their
            // length.
            return true;
        }
    }


}
