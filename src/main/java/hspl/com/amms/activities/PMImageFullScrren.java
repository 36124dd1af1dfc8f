/*
 * Captures one PM photo full screen. It starts the camera into a file under the app's external
 * files folder, shrinks the result to fit 2500x2500 at JPEG quality 75, saves it under the same
 * name into the compressed-image folder, deletes the raw file and shows the result. OK returns the
 * compressed path with result code 201; Cancel deletes the compressed copy and starts a new
 * capture. imageName must be set before setImagePath runs, and setImagePath must run before each
 * capture, because compression later reads the path it stored. When a photo path is passed in,
 * that photo is shown and the camera is not opened.
 */
package hspl.com.amms.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import hspl.com.amms.utils.ImageResizer;

import java.io.File;
import java.io.IOException;

public class PMImageFullScrren extends Activity implements View.OnClickListener{

    private ImageView imageView;
    private File compressedImage;
    /**
     * Path of the compressed photo now on screen. While it is empty, OK does nothing.
     */
    private String compress_image_path = "";
    /**
     * Raw camera output path written by setImagePath and read back through getImagePath once the
     * capture returns.
     */
    private String imagePath = "";
    private String intentImagePath = "";
    private String imageName = "";
    private String image_no = "";

    private int imageFlag;
    private int imageWidth;
    private int imageHeight;
    private int imageQuality;

    private Context mContext;

    int isResult;
    /**
     * 1 or 2 once an Outlet_UID extra is present, and 0 otherwise; with 0 neither OK branch runs.
     */
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagefull_screen);
        mContext = this;
        initView();
    }

    private void initView() {
        new DatabaseHandler(PMImageFullScrren.this);
        imageView = findViewById(R.id.vc_image);
        Button btn_ok = (Button) findViewById(R.id.vc_image_ok);
        Button btn_cancle = (Button) findViewById(R.id.vc_image_cancle);
        btn_ok.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        // The same bounds and quality are used both for resizing and for saving the JPEG.
        imageWidth = 2500;
        imageHeight = 2500;
        imageQuality = 75;

        Intent data = getIntent();
        String outletUID = null;
        // Without an Outlet_UID extra, imageFlag, flag and imageName keep their default values.
        if (data.hasExtra("Outlet_UID")) {
            imageFlag = data.getIntExtra("imageFlag", 0);
            intentImagePath = data.getStringExtra("imagepath");
            outletUID = data.getStringExtra("Outlet_UID");

            String currentDate = AppUtils.getDate();
            // Any flag other than 1 selects the PM_2 name, e.g. outlet "U7" with flag 2 gives
            // "U7_<date>_PM_2.jpg", where <date> comes from AppUtils.getDate().
            if (imageFlag == 1) {
                flag = 1;
                imageName = outletUID + "_" + currentDate + "_" + "PM_1" + ".jpg";
            } else {
                flag = 2;
                imageName = outletUID + "_" + currentDate + "_" + "PM_2" + ".jpg";
            }
        }
        // A passed path is taken as an already compressed photo, so OK can return it without a new
        // capture.
        if (!intentImagePath.equals("")) {
            Uri localfileuri = null;
            compress_image_path = intentImagePath;
            localfileuri = Uri.parse(compress_image_path);
            imageView.setImageURI(localfileuri);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri fileUri = setImagePath();
            // The camera app writes the full-size image to this FileProvider URI; the intent also
            // grants read access to it.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, AppConstant.CAMERA_REQUEST);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vc_image_ok:
                if (flag==1){
                    if (!compress_image_path.equals("")) {
                        Intent intent = new Intent(this, PMImageActivityOne.class);
                        intent.putExtra("flag", imageFlag);
                        intent.putExtra("path", compress_image_path);
                        // PMImageActivityTwo checks for 201. The class named in this Intent plays
                        // no part in setResult; only the extras reach the caller.
                        setResult(201, intent);
                        finish();
                    }
                }else if (flag==2){
                    if (!compress_image_path.equals("")) {
                        Intent intent = new Intent(this, PMImageActivityOne.class);
                        intent.putExtra("flag", imageFlag);
                        intent.putExtra("path", compress_image_path);
                        setResult(201, intent);
                        finish();
                    }
                }
                break;
            case R.id.vc_image_cancle:
                // Removes the compressed copy; after a successful compression the raw file is
                // already gone.
                File path = new File(compress_image_path);
                if (path.exists()) {
                    path.delete();
                    compress_image_path = "";
                    imageView.setImageResource(R.drawable.add_image);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri fileUri = setImagePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, AppConstant.CAMERA_REQUEST);
                break;
        }
    }

    public Uri setImagePath() {
        File newdir = new File(getExternalFilesDir(""), "AMMS_Data/Images");
        if (!newdir.exists()) {
            newdir.mkdirs();
        }
        File file = new File(newdir.getPath() + "/" + imageName);
        imagePath = file.getAbsolutePath();
        Uri imageUri = null;
        // The file must lie in a path exposed by the provider with this authority, otherwise
        // getUriForFile throws IllegalArgumentException.
        imageUri = FileProvider.getUriForFile(this,
                "hspl.com.amms.provider", file);
        return imageUri;
    }

    public String getImagePath() {
        return imagePath;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture closes this screen without a photo; a failed one reopens the camera
        // straight away.
        if (requestCode == AppConstant.CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // Compresses the file named by the most recent setImagePath call.
            compressImage(new File(String.valueOf(getImagePath())));
        } else if (requestCode == AppConstant.CAMERA_REQUEST && resultCode == Activity.RESULT_CANCELED) {
            finish();
        } else{
            // Any other result opens the camera again
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri fileUri = setImagePath();
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intentCamera, AppConstant.CAMERA_REQUEST);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    public void compressImage(File orignalImage) {
        try {
            // The plain file path is parsed without a scheme and handed to the resizer.
            Uri uri = Uri.parse(orignalImage.getPath());
            Bitmap bitmap;
            bitmap = ImageResizer.createResizedImage(mContext, uri, imageWidth, imageHeight, imageQuality, 0, "default", true);
            imageView.setImageBitmap(bitmap);
            File dir = AppUtils.getCompressImagePathFile(PMImageFullScrren.this);
            // The compressed copy keeps the raw file's name, so a retake with the same outlet,
            // flag and date overwrites it.
            ImageResizer.saveImage(bitmap, dir, orignalImage.getName(),
                    Bitmap.CompressFormat.JPEG, imageQuality);
            imageView.setImageBitmap(bitmap);
            compress_image_path = dir.getPath() + File.separator + orignalImage.getName();
            // The raw file is deleted only after saving succeeds. On IOException it stays, and
            // compress_image_path keeps its previous value.
            if (orignalImage.exists()) {
                orignalImage.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            showError(e.toString());
        }
    }

    public void showError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
