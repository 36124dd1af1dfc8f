/*
 * Shows the stored answers for review and submits them with the confirmed outlet details. onCreate
 * reads the outlet UID, then init loads the question rows from DatabaseHandler once into
 * listFromDB and draws one TextView per row. The same list is serialized by callSetPMData when
 * Submit is tapped, so the answers sent are the ones shown when the screen was created. The
 * request runs in a DynamicCommonAsyncTask that is given this activity as its callback.
 * getResultBack then shows either a success dialog that leads back to HomeScreen or an error
 * dialog.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.ConfirmDetails_Model;
import hspl.com.amms.model.Question_Model;
import hspl.com.amms.utils.AppConstant;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Last PM step: lists the answers stored in SQLite for review and sends them with the confirmed
 * outlet details and the two photo names as SetPMDataNew_V1.
 */
public class QusetionList_activity extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    /**
     * Set to this in init and handed to each DynamicCommonAsyncTask, so the reply is handled in
     * getResultBack.
     */
    private ActivityCallbackInterface callbackInterface;
    private DatabaseHandler dbHandler;
    /**
     * Filled once in init and never reloaded, so rows changed in the database after onCreate are
     * neither shown nor sent.
     */
    private ArrayList<Question_Model> listFromDB = new ArrayList<>();
    /**
     * Stays "" when there is no intent. getStringExtra returns null when the extra is missing, and
     * that null is then sent as is.
     */
    private String strOutletUID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        if (getIntent() != null) {
            strOutletUID = getIntent().getStringExtra("Outlet_UID");
        }
        init();
    }

    private void init() {
        callbackInterface = this;
        dbHandler = new DatabaseHandler(this);
        Button btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        LinearLayout layAnswers = (LinearLayout) findViewById(R.id.lay_answers);

        listFromDB = dbHandler.getQuestionList();
        for (int i = 0; i < listFromDB.size(); i++) {
            TextView txtAnswer = new TextView(this);
            // An opaque ARGB colour literal, not a colour resource.
            txtAnswer.setTextColor(0xFF212121);
            // setPadding takes pixels, not dp, so this spacing looks different on screens of
            // different density.
            txtAnswer.setPadding(0, 8, 0, 8);
            // For a row with question_no "3", question "Door ok?" and answer "Yes", the text is
            // "Q.3 Door ok?" followed by a new line and "Ans: Yes".
            txtAnswer.setText("Q." + listFromDB.get(i).getQuestion_no() + " " + listFromDB.get(i).getQuestion()
                    + "\nAns: " + listFromDB.get(i).getAnswers());
            layAnswers.addView(txtAnswer);
        }
    }

    public void callSetPMData() {
        // When offline, only a toast is shown and nothing is sent, so the user can tap Submit
        // again later.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            ConfirmDetails_Model model = MyPrefrences.getConfirmDetailsFromPref(this, "CONFIRMDETAILS");
            // Stored answers as QuestionID|Answer records joined by "~".
            StringBuilder pmData = new StringBuilder();
            // Rows with ids 11 and 12 and answers Yes and No give "11|Yes~12|No". An empty list
            // gives an empty string, since the separator is written only before the second and
            // later records.
            for (int i = 0; i < listFromDB.size(); i++) {
                if (i > 0) {
                    pmData.append("~");
                }
                pmData.append(listFromDB.get(i).getQuestion_id()).append("|").append(listFromDB.get(i).getAnswers());
            }
            // The end time is taken from the local clock at the moment of submitting. The start
            // time is read from the "StartTime" preference.
            String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // Only the last path segment is sent: a stored path such as /a/b/IMG_1.jpg becomes
            // IMG_1.jpg.
            String imagePath1 = new File(MyPrefrences.getValueFromPref(this, "ImagePath1", "")).getName();
            String imagePath2 = new File(MyPrefrences.getValueFromPref(this, "ImagePath2", "")).getName();
            Log.e("TAG==", "PMData==" + pmData);
            // The task runs off the main thread; its result reaches getResultBack because
            // callbackInterface is this activity.
            new DynamicCommonAsyncTask(QusetionList_activity.this, callbackInterface, "Saving PM Data")
                    .execute("12", "http://203.0.113.10/", AppConstant.METHOD_NAME_SET_PM_DATA_NEW, AppConstant.SOAP_ACTION_SET_PM_DATA_NEW,
                            "YOUR_API_KEY", dbHandler.getDEVICEUID(), "QR", MyPrefrences.getValueFromPref(this, "SCANCODE", ""),
                            strOutletUID, model.getCoolertype(), model.getMobileno(), model.getAddress1(), model.getAddress2(),
                            model.getLandmark(), pmData.toString(), MyPrefrences.getValueFromPref(this, "StartTime", ""), endTime,
                            model.getLatitude(), model.getLongitude(), imagePath1, imagePath2);
        } else {
            AppUtils.showToast(QusetionList_activity.this, getResources().getString(R.string.internet_connection));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                callSetPMData();
                break;
            default:
                break;
        }
    }

    /**
     * There are three outcomes. A null reply shows the invalid-request dialog, "OK" in any letter
     * case shows the success dialog, and any other text is shown verbatim as the error message.
     */
    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "SetPMData==" + result);
        if (result == null) {
            CommonDialogs.showDialogOK(this, getResources().getString(R.string.invalid_request), "Error", R.drawable.cancel).show();
        } else if (result.equalsIgnoreCase("OK")) {
            final Dialog dialog = CommonDialogs.showDialogOK(this, "PM data saved successfully",
                    getResources().getString(R.string.app_name), R.drawable.checked);
            // This replaces the dismiss-only listener that CommonDialogs sets, so it has to
            // dismiss the dialog itself.
            dialog.findViewById(R.id.button_ok).setOnClickListener(v -> {
                dialog.dismiss();
                Intent intent = new Intent(QusetionList_activity.this, HomeScreen.class);
                // CLEAR_TOP removes the screens above an existing HomeScreen in the back stack.
                // finish() also closes this screen when HomeScreen is not on the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            });
        } else {
            CommonDialogs.showDialogOK(this, result, getResources().getString(R.string.error), R.drawable.exclamation).show();
        }
    }
}
