package hspl.com.amms.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AppUtils {

    /**
     * True when the phone's active network is connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The phone's IMEI, or "" when the phone gives none or refuses (SecurityException).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEInumber(Context context) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            }
        } catch (SecurityException e) {
            Log.e("TAG==", "IMEI not available==" + e);
        }
        return imei == null ? "" : imei;
    }

    /**
     * A new device id for the Device_UID table: a random 15-digit number.
     */
    public static String generateIMEI() {
        Random random = new Random();
        StringBuilder deviceId = new StringBuilder();
        deviceId.append(random.nextInt(9) + 1);
        for (int i = 1; i < 15; i++) {
            deviceId.append(random.nextInt(10));
        }
        return deviceId.toString();
    }

    /**
     * Today's date as it goes into photo file names, for example "25122024".
     */
    public static String getDate() {
        return new SimpleDateFormat("ddMMyyyy", Locale.getDefault()).format(new Date());
    }

    /**
     * The last part of a path, after the final "/".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * The file's bytes as a Base64 string (NO_WRAP), or "" when the file cannot be read.
     */
    public static String getDecodedImage(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream inputStream = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int count = inputStream.read(bytes, read, bytes.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
        } catch (IOException e) {
            Log.e("TAG==", "Image not read==" + e);
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The one folder for compressed photos, AMMS_Data/CompressImages in the app's external files
     * directory; made when missing.
     */
    public static File getCompressImagePathFile(Context context) {
        File dir = new File(context.getExternalFilesDir(""), "AMMS_Data" + "/" + "CompressImages");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getCompressImagePath(Context context) {
        return getCompressImagePathFile(context).getPath();
    }

    public static String setCompressImagePath(Context context) {
        return getCompressImagePathFile(context).getPath();
    }

    /**
     * The size in KB (bytes / 1024).
     */
    public static float getReadableFileSize(long size) {
        return size / 1024f;
    }
}
