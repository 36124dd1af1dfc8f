/*
 * Takes or shows one photo and returns its path to the calling screen. initView picks one of three
 * modes from the intent extras and builds that mode's image file name. It then either displays a
 * passed image path or launches the camera to write into that file. A successful capture is
 * compressed on a background thread, and the compressed file replaces the preview. OK returns
 * result code 201 with the path; cancel deletes the current image and reopens the camera.
 * imagePath, set when the camera target is created, is what the result handler and compression
 * later read.
 */
package hspl.com.amms.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import hspl.com.amms.R;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.utils.AppConstant;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ImageFullScreen extends Activity implements View.OnClickListener {

    private ImageView imageView;
    private String intentImagePath = "";
    private String compress_image_path = "";
    private String imagePath = "";
    private File compressedImage;

    private String imageName = "";
    /**
     * Assigned only in the OIF_No mode; the Outlet_UID mode still returns it, with its default
     * value 0.
     */
    private int imageFlag;
    private String image_no = "";
    /**
     * Mode chosen in initView: 1 for the OIF_No extra, 2 for Outlet_UID, 3 for PullOutNo. It stays
     * 0 when none of these extras is present.
     */
    int flag = 0;
    int isResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagefull_screen);
        initView();
    }

    private void initView() {
         new DatabaseHandler(this);
        imageView = (ImageView) findViewById(R.id.vc_image);
        Button vc_image_ok = (Button) findViewById(R.id.vc_image_ok);
        Button vc_image_cancle = (Button) findViewById(R.id.vc_image_cancle);

        vc_image_ok.setOnClickListener(this);
        vc_image_cancle.setOnClickListener(this);
        Intent intent = getIntent();

        // Extras are checked in this order, so an intent carrying both OIF_No and PullOutNo is
        // treated as the OIF_No mode.
        if (intent.hasExtra("OIF_No")) {
            flag = 1;
            intentImagePath = intent.getStringExtra("imagepath");
            imageFlag = intent.getIntExtra("imageFlag", 0);
            String OIFNO = intent.getStringExtra("OIF_No");
            // imageFlag picks the file suffix: 1, 2 and 3 keep their number, while 4, 5 and 6 map
            // to 7, 8 and 9. OIF "A12" with imageFlag 5 gives "A12_8.jpg". Any other value leaves
            // imageName empty.
            if (imageFlag == 1) {
                imageName = OIFNO + "_1.jpg";
            } else if (imageFlag == 2) {
                imageName = OIFNO + "_2.jpg";
            } else if (imageFlag == 3) {
                imageName = OIFNO + "_3.jpg";
            } else if (imageFlag == 4) {
                imageName = OIFNO + "_7.jpg";
            } else if (imageFlag == 5) {
                imageName = OIFNO + "_8.jpg";
            } else if (imageFlag == 6) {
                imageName = OIFNO + "_9.jpg";
            }
        } else if (intent.hasExtra("Outlet_UID")) {
            flag = 2;
            intentImagePath = intent.getStringExtra("imagepath");
            String outlet_uid = intent.getStringExtra("Outlet_UID");
            // Dated name: outlet "U9" gives "U9_" followed by the value of AppUtils.getDate and
            // then "_PM.jpg".
            imageName = outlet_uid + "_" + AppUtils.getDate() + "_PM.jpg";
        } else if (intent.hasExtra("PullOutNo")) {
            flag = 3;
            intentImagePath = intent.getStringExtra("imagepath");
            String pullOutno = intent.getStringExtra("PullOutNo");
            image_no = intent.getStringExtra("image_no");
            // There is no separator before "Pull": PullOutNo "P45" with image_no "2" gives
            // "P45_2Pull.jpg".
            imageName = pullOutno + "_" + image_no + "Pull.jpg";
        }
        // A passed path is shown and becomes the returned path as it is, without compression. With
        // no path, the camera opens at once.
        if (!intentImagePath.equals("")) {
            compress_image_path=intentImagePath;
            Uri myUri = Uri.parse(compress_image_path);
            imageView.setImageURI(myUri);
        } else {
            Intent intent_image = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // setImagePath also records the target file in imagePath, which onActivityResult reads
            // once the camera returns.
            intent_image.putExtra(MediaStore.EXTRA_OUTPUT, setImagePath());
            intent_image.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent_image, AppConstant.CAMERA_REQUEST);
        }
    }

    /**
     * Back does nothing here; the screen closes with OK, or when the camera is backed out of.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vc_image_ok:

                // OK does nothing until an image path exists, for example while compression is
                // still running after a capture. setResult returns this intent's extras to the
                // activity that started this screen for a result; the class named in the intent is
                // not launched.
                if (flag == 1) {
                    if (!compress_image_path.equals("")) {
                        Intent i = new Intent(this, DeploymentPhotoMenu.class);
                        i.putExtra("flag", imageFlag);
                        i.putExtra("path", compress_image_path);
                        setResult(201, i);
                        finish();
                    }
                } else if (flag == 2) {
                    if (!compress_image_path.equals("")) {
                        Intent i = new Intent(this, Question_activity.class);
                        i.putExtra("flag", imageFlag);
                        i.putExtra("path", compress_image_path);
                        setResult(201, i);
                        finish();
                    }
                } else {
                    if (!compress_image_path.equals("")) {
                        Intent i = new Intent(this, PullOutSaveActivity.class);
                        i.putExtra("flag", image_no);
                        i.putExtra("path", compress_image_path);
                        setResult(201, i);
                        finish();
                    }
                }
                break;
            case R.id.vc_image_cancle:
                // Retake: an existing image is deleted and the preview reset before the camera
                // opens again. With no image yet, new File("") does not exist, so only the camera
                // opens.
                File img_file = new File(compress_image_path);
                if (img_file.exists()) {
                    img_file.delete();
                    compress_image_path = "";
                    imageView.setImageResource(R.drawable.add_image);
                }
                Intent intent_Image = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent_Image.putExtra(MediaStore.EXTRA_OUTPUT, setImagePath());
                intent_Image.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent_Image, AppConstant.CAMERA_REQUEST);
                break;
        }
    }

    /**
     * Creates AMMS_Data/Images under the app's external files directory if needed and names the
     * file with imageName, so the name must be built before the camera is launched.
     */
    public Uri setImagePath() {

        File mediaStorageDir = new File(getExternalFilesDir(""), "AMMS_Data" + "/" + "Images");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        File media = new File(mediaStorageDir.getPath() + "/" + imageName);
        imagePath = media.getAbsolutePath();

        Uri fileProvider= Uri.fromFile(media);
        // The authority must match a FileProvider declared for the app; getUriForFile throws
        // IllegalArgumentException otherwise.
        return FileProvider.getUriForFile(ImageFullScreen.this,
                "hspl.com.amms.provider", media);

    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == AppConstant.CAMERA_REQUEST && resultCode == RESULT_OK) {
            compressImage(new File(String.valueOf(getImagePath())));
        } else if (requestCode == AppConstant.CAMERA_REQUEST && resultCode == RESULT_CANCELED) {
            // The user backed out of the camera: leave this screen without a photo.
            finish();
        } else {
            // Any other request code or result code opens the camera again instead of closing the
            // screen.
            Intent intent_Image = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intent_Image.putExtra(MediaStore.EXTRA_OUTPUT, setImagePath());
            intent_Image.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent_Image, AppConstant.CAMERA_REQUEST);
        }
    }

    /**
     * Picks k from the value AppUtils.getReadableFileSize gives for the file length. Up to 120
     * keeps 100; above 120 up to 500 gives 80; up to 1000 gives 60; up to 2000 gives 50; above
     * 2000 gives 30. A value of 300 gives 80. k goes to Compressor along with 640 and 480, writing
     * under the path from AppUtils.setCompressImagePath.
     */
    @SuppressLint("CheckResult")
    public String compressImage(File file) {
        if (file != null) {
            int k = 100;
            if (AppUtils.getReadableFileSize(file.length()) > 120 && AppUtils.getReadableFileSize(file.length()) <= 500) {
                k = 80;
            } else if (AppUtils.getReadableFileSize(file.length()) > 500 && AppUtils.getReadableFileSize(file.length()) <= 1000) {
                k = 60;
            } else if (AppUtils.getReadableFileSize(file.length()) > 1000 && AppUtils.getReadableFileSize(file.length()) <= 2000) {
                k = 50;
            } else if (AppUtils.getReadableFileSize(file.length())> 2000) {
                k = 30;
            }

            // The work runs on the io scheduler and the callbacks run on the main thread. This
            // method therefore returns the earlier compress_image_path before the new file exists,
            // and the subscriber updates the field and the preview later.
            new Compressor(this, AppUtils.setCompressImagePath(this), 640, 480, k)
                    .compressToFileAsFlowable(file)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file1 -> {
                        compressedImage = file1;
                        compress_image_path = setCompressedImage();

                        Uri myUri = Uri.parse(compress_image_path);
                        imageView.setImageURI(myUri);
                    }, throwable -> {
                        // On failure, the preview and compress_image_path keep their previous
                        // values and the error message appears as a toast.
                        throwable.printStackTrace();
                        showError(throwable.getMessage());
                    });
        }
        return compress_image_path;
    }

    private String setCompressedImage() {
        // Deletes the uncompressed camera file recorded in imagePath, so only the compressed copy
        // stays on disk.
        new File(getImagePath()).delete();
        compress_image_path = String.valueOf(compressedImage.getAbsoluteFile());
        float fileSize = AppUtils.getReadableFileSize(compress_image_path.length());
        if (fileSize > 120) {
            compressImage(new File(String.valueOf(compressedImage.getAbsolutePath())));
        }
        return compress_image_path;
    }

    public void showError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
