/*
 * First step of a PM photo flow. It shows a sample image, lets the user take a matching photo, and
 * uploads it; only after the server accepts the photo does it move on to PMImageActivityTwo. The
 * question list from the intent and the outlet UID from preferences are passed forward unchanged.
 * photoPath is the state the steps share: the camera result or a file found in onResume sets it,
 * Next requires it, and the accepted path is saved as ImagePath1. WS_CALL marks that an upload was
 * started, and getResultBack ignores replies until then.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.Question_Model;
import hspl.com.amms.utils.AppConstant;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.MultipartUtility;
import hspl.com.amms.utils.MyPrefrences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PMImageActivityOne extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    /**
     * Static flag shared through the class. "ImageActivity" makes onResume look for a saved photo,
     * and "ImageActivity2" is set when an upload starts.
     */
    public static String fromBack = "";
    private ImageView sampleImage1, camImage1;
    private Button previousButton, nextButton;
    private TextView txt_msg;

    private DatabaseHandler dbHandler;
    private String strOutletUID, strOutletName;
    private ArrayList<Question_Model> listFromDB = new ArrayList<>();
    private ActivityCallbackInterface callbackInterface;
    private String photoPath = "";
    private int imageFlag = 0;
    private int WS_CALL = 0;
    private int imageWebserviceFlag = 0;
    private String imageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_sampleimageone);

        try {
            if (getIntent() != null) {
                // The cast is unchecked. If the extra is absent, listFromDB becomes null, and that
                // null is what gets passed to the next screen.
                listFromDB = (ArrayList<Question_Model>) getIntent().getSerializableExtra("QuestionListExtra");
            }

            // The outlet UID comes from preferences, not the intent. It is used to name the photo
            // file and is sent on to the photo screen and the next step.
            strOutletUID = MyPrefrences.getValueFromPref(PMImageActivityOne.this, "OUTLET_UID", "");
            Log.e("TAG==", "strOutletUID==" + MyPrefrences.getValueFromPref(PMImageActivityOne.this, "OUTLET_UID", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        callbackInterface = this;
        dbHandler = new DatabaseHandler(this);
        previousButton = findViewById(R.id.btn_back);
        previousButton.setOnClickListener(this);

        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        sampleImage1 = (ImageView) findViewById(R.id.pmSample_image);

        camImage1 = (ImageView) findViewById(R.id.pmCam_image);
        camImage1.setOnClickListener(this);

        txt_msg = (TextView) findViewById(R.id.txt_msg);
        txt_msg.setText(getResources().getString(R.string.sample_text1));

        String s3ImageLink = AppConstant.S3_DOWNLOAD_URL;
        String picName="sample1.jpg";
        String bucketName="apiimages";
        // The sample URL is S3_DOWNLOAD_URL followed by "apiimages/sample1.jpg", so a base B gives
        // B + "apiimages/sample1.jpg".
        String imageLink=s3ImageLink.concat(bucketName).concat("/").concat(picName);

        // Both the memory and network caches are bypassed, so the sample is fetched again on every
        // visit; add_image shows while loading and if loading fails.
        Picasso.with(PMImageActivityOne.this)
                .load(imageLink)
                .placeholder(R.drawable.add_image)
                .error(R.drawable.add_image)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(sampleImage1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                fromBack = "ImageActivity";
                onBackPressed();
                break;

            case R.id.btn_next:
                if (TextUtils.isEmpty(photoPath)) {
                    Dialog dialog = CommonDialogs.showDialogOK(PMImageActivityOne.this, "Please take Image first.",
                            getResources().getString(R.string.error), R.drawable.cancel);
                    dialog.show();
                } else {
                    fromBack = "ImageActivity2";
                    sendImage(photoPath);
                }
                break;

            case R.id.pmCam_image:
                Intent imageIntent = new Intent(PMImageActivityOne.this, PMImageFullScrren.class);
                // imageFlag 1 marks this as the first PM photo. Request code CAMERA_REQUEST is what
                // onActivityResult checks for.
                imageIntent.putExtra("imageFlag", 1);
                imageIntent.putExtra("imagepath", photoPath);
                imageIntent.putExtra("Outlet_UID", strOutletUID);
                startActivityForResult(imageIntent, AppConstant.CAMERA_REQUEST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 201 on CAMERA_REQUEST carries a photo path; any other result leaves
        // photoPath unchanged. The drawable is cleared first so a reused URI is drawn again.
        if (requestCode == AppConstant.CAMERA_REQUEST && resultCode == 201) {
            photoPath = data.getStringExtra("path");
            camImage1.setImageDrawable(null);
            camImage1.setImageURI(Uri.parse(photoPath));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fromBack.equalsIgnoreCase("ImageActivity")) {
            // Rebuilds the first PM photo's file name from the outlet UID and AppUtils.getDate, as
            // UID_date_PM_1.jpg (for UID U1, "U1_<date>_PM_1.jpg"), and looks for it in the
            // compressed-image folder. If the file exists, it becomes photoPath, and the URI is
            // reset to null first to force a redraw.
            imageName = strOutletUID + "_" + AppUtils.getDate() + "_PM_" + 1 + ".jpg";
            File file = new File(AppUtils.getCompressImagePath(this) + "/" + imageName);
            if (file.exists()) {
                photoPath = file.getAbsolutePath();
                camImage1.setImageURI(null);
                camImage1.setImageURI(Uri.parse(photoPath));
            }
        }
    }

    private void sendImage(final String path) {

        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // Set before the upload so getResultBack acts on the reply. Nothing resets it, so
            // later replies are handled too.
            WS_CALL = 1;

            // No extra form fields are sent; the file goes to the HHImages/AMMSimages folder at
            // IMAGE_URL_S3.
            HashMap<String, String> params = new HashMap<>(0);
            File imagePath = new File(path);
            // photoPath can name a file that no longer exists; in that case nothing is uploaded
            // and the user is asked to take the photo again.
            if (imagePath.exists()) {
                new MultipartUtility().multipartAPICall(PMImageActivityOne.this, AppConstant.IMAGE_URL_S3,
                        params, "HHImages/AMMSimages", imagePath, "");
            } else {
                Dialog dialog = CommonDialogs.showDialogOK(PMImageActivityOne.this, "PM photo not exists." +
                                "Please click photo again",
                        getResources().getString(R.string.error), R.drawable.cancel);
                dialog.show();
            }
        } else {
            Dialog dialog = CommonDialogs.showDialogOK(PMImageActivityOne.this, getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel);
            dialog.show();
        }
    }

    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "PM Image Result==" + result);
        if (WS_CALL == 1) {
            try {
                // The reply is JSON with a "result" string and a "reason" message. "true" leads on
                // to the next step, and anything else only shows the reason. A reply that is not
                // valid JSON, or lacks these keys, ends in the catch and is only printed.
                JSONObject object = new JSONObject(result);
                if (object.getString("result").equals("true")) {
                    final Dialog dialog = CommonDialogs.showDialogOK(PMImageActivityOne.this, object.getString("reason"), "Alert", R.drawable.exclamation);

                    Button ok = dialog.findViewById(R.id.button_ok);
                    // The OK button is rewired so that dismissing the dialog also saves photoPath
                    // as ImagePath1 and opens PMImageActivityTwo with the question list and outlet
                    // UID.
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            MyPrefrences.setValueInPref(PMImageActivityOne.this, "ImagePath1", photoPath);
                            Intent intent = new Intent(PMImageActivityOne.this, PMImageActivityTwo.class);
                            intent.putExtra("QuestionListExtra", listFromDB);
                            intent.putExtra("Outlet_UID", strOutletUID);
                            startActivity(intent);
                        }
                    });
                } else {
                    Dialog dialog = CommonDialogs.showDialogOK(PMImageActivityOne.this, object.getString("reason"), "Alert", R.drawable.exclamation);
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
