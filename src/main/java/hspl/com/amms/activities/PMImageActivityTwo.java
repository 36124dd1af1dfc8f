/*
 * Runs the second step of a two-photo PM capture: it shows a sample picture, lets the user take a
 * photo through PMImageFullScrren, uploads that photo, and on a successful reply opens
 * QusetionList_activity. The question list received from the previous screen and the outlet UID
 * from preferences are passed on unchanged to the next screen. photoPath is the shared state. It
 * is filled from the capture screen's result or restored in onResume, it must be non-empty before
 * Next uploads, and it is saved as ImagePath2 only after the upload reply reports success.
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

public class PMImageActivityTwo extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    private ActivityCallbackInterface callbackInterface;
    /**
     * Filled from the QuestionListExtra intent extra and handed unchanged to the question list
     * screen.
     */
    private ArrayList<Question_Model> listFromDB = new ArrayList<>();
    private DatabaseHandler dbHandler;
    private Button previousButton, nextButton;
    private ImageView sampleImage1, camImage1;
    private TextView txt_msg;
    /**
     * photoPath stays empty until a photo is captured or restored, and Next refuses to upload
     * while it is empty.
     */
    private String photoPath = "", strOutletUID, strOutletName;
    private int imageFlag = 0;
    /**
     * Set to 1 just before an upload starts; getResultBack only logs a reply while this is still
     * 0.
     */
    private int WS_CALL = 0;
    private int imageWebserviceFlag = 0;
    private String imageName = "";
    private String ImagePath1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_sampleimageone);
        try {
            if (getIntent() != null) {
                // The cast is unchecked, so the extra must have been put as a serializable
                // ArrayList of Question_Model.
                listFromDB = (ArrayList<Question_Model>) getIntent().getSerializableExtra("QuestionListExtra");
            }
            // The outlet UID goes into the photo file name built here and in the capture screen,
            // and is forwarded to the question list.
            strOutletUID = MyPrefrences.getValueFromPref(this, "OUTLET_UID", "");
            ImagePath1 = MyPrefrences.getValueFromPref(this, "ImagePath1", "");
            Log.e("TAG==", "strOutletUID==" + strOutletUID);
            Log.e("TAG==", "ImagePath1==" + ImagePath1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        callbackInterface = this;
        dbHandler = new DatabaseHandler(this);
        previousButton = (Button) findViewById(R.id.btn_back);
        previousButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        sampleImage1 = (ImageView) findViewById(R.id.pmSample_image);
        camImage1 = (ImageView) findViewById(R.id.pmCam_image);
        camImage1.setOnClickListener(this);
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        txt_msg.setText(getResources().getString(R.string.sample_text2));
        // Both Picasso caches are bypassed, so a changed sample on the server shows on the next
        // load; add_image is shown while loading and if loading fails.
        String url = AppConstant.S3_DOWNLOAD_URL + "apiimages" + "/" + "sample2.jpg";
        Picasso.with(this).load(url).placeholder(R.drawable.add_image).error(R.drawable.add_image).memoryPolicy(MemoryPolicy.NO_CACHE).
                networkPolicy(NetworkPolicy.NO_CACHE)
                .into(sampleImage1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                // Records the back navigation in a shared static field; onResume of this screen
                // checks the same value before it restores a photo already on disk.
                PMImageActivityOne.fromBack = "ImageActivity2";
                onBackPressed();
            }
            break;
            case R.id.btn_next: {
                if (TextUtils.isEmpty(photoPath)) {
                    CommonDialogs.showDialogOK(this, "Please take Image first.",
                            getResources().getString(R.string.error), R.drawable.cancel).show();
                } else {
                    sendImage(photoPath);
                }
            }
            break;
            case R.id.pmCam_image: {
                Intent intent = new Intent(this, PMImageFullScrren.class);
                // Flag 2 makes the capture screen use the PM_2 file suffix. Passing the current
                // photoPath makes it show that photo instead of opening the camera at once.
                intent.putExtra("imageFlag", 2);
                intent.putExtra("imagepath", photoPath);
                intent.putExtra("Outlet_UID", strOutletUID);
                startActivityForResult(intent, AppConstant.CAMERA_REQUEST);
            }
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstant.CAMERA_REQUEST) {
            // 201 is the code the capture screen sets on OK, with the compressed file path in the
            // path extra; any other code leaves the previous photo in place.
            if (resultCode == 201) {
                photoPath = data.getStringExtra("path");
                // Clearing the drawable first makes the ImageView reload even when the URI string
                // equals the previous one.
                camImage1.setImageDrawable(null);
                camImage1.setImageURI(Uri.parse(photoPath));
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the expected file name from the outlet UID and AppUtils.getDate(), e.g. UID
        // "U7" gives "U7_<date>_PM_2.jpg". photoPath is restored only if that file exists in the
        // compressed-image folder.
        if (PMImageActivityOne.fromBack.equalsIgnoreCase("ImageActivity2")) {
            imageName = strOutletUID + "_" + AppUtils.getDate() + "_PM_2.jpg";
            File filepath = new File(AppUtils.getCompressImagePath(PMImageActivityTwo.this) + "/" + imageName);
            if (filepath.exists()) {
                photoPath = filepath.getAbsolutePath();
                camImage1.setImageURI(null);
                camImage1.setImageURI(Uri.parse(photoPath));
            }
        }
    }

    /*=====================================Uploading the image file to the S3 Bucket======================================================================*/
    private void sendImage(String path) {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // Must be set before the call so that the reply reaching getResultBack is parsed.
            WS_CALL = 1;
            HashMap<String, String> headerMap = new HashMap<>(0);
            File image_10 = new File(path);
            // The file may have been removed since capture, in which case the user is asked to
            // retake the photo.
            if (image_10.exists()) {
                MultipartUtility multipartUtility = new MultipartUtility();
                // Multipart upload of the single file into the HHImages/AMMSimages folder with no
                // extra headers, using this activity as the context.
                multipartUtility.multipartAPICall(PMImageActivityTwo.this, AppConstant.IMAGE_URL_S3, headerMap, "HHImages/AMMSimages", image_10, "");
            } else {
                CommonDialogs.showDialogOK(this, "PM photo not exists.Please click photo again",
                        getResources().getString(R.string.error), R.drawable.cancel).show();
            }

        } else {
            CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
        }
    }

    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "PM Image Result==" + result);
        if (WS_CALL == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The result field is compared as text. A missing result or reason key throws
                // JSONException, which is only printed, so nothing is shown.
                if (jsonObject.getString("result").equals("true")) {
                    final Dialog dialog = CommonDialogs.showDialogOK(this, jsonObject.getString("reason"),
                            "Alert", R.drawable.exclamation);
                    View.OnClickListener btnListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Stored under ImagePath2 only after a successful upload; the first
                            // photo's path was read as ImagePath1 in onCreate.
                            MyPrefrences.setValueInPref(PMImageActivityTwo.this, "ImagePath2", photoPath);
                            Intent intent_details = new Intent(PMImageActivityTwo.this, QusetionList_activity.class);
                            intent_details.putExtra("QuestionListExtra", listFromDB);
                            intent_details.putExtra("Outlet_UID", strOutletUID);
                            startActivity(intent_details);
                        }
                    };
                    // Navigation to the question list happens only from this OK button's listener.
                    dialog.findViewById(R.id.button_ok).setOnClickListener(btnListener);

                } else {
                    // A failed reply keeps photoPath, so pressing Next again retries the same
                    // file.
                    CommonDialogs.showDialogOK(this, jsonObject.getString("reason"),
                            "Alert", R.drawable.exclamation).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }


}
