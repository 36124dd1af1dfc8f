package hspl.com.amms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a photo file down to fit given bounds and saves a bitmap as a compressed file.
 */
public class ImageResizer {

    /**
     * Decodes the image at uri's path (sampled by a power of two), scales it to fit inside
     * newWidth x newHeight keeping its aspect ratio, and rotates it by rotation degrees. With
     * onlyScaleDown, a smaller image keeps its size. Only the "default" mode (fit inside) exists;
     * quality applies when the bitmap is saved (saveImage).
     */
    public static Bitmap createResizedImage(Context context, Uri uri, int newWidth, int newHeight, int quality,
                                            int rotation, String mode, boolean onlyScaleDown) throws IOException {
        String path = uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Unable to decode image " + path);
        }

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= newWidth && options.outHeight / (sampleSize * 2) >= newHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        if (sampled == null) {
            throw new IOException("Unable to decode image " + path);
        }

        float scale = Math.min((float) newWidth / sampled.getWidth(), (float) newHeight / sampled.getHeight());
        if (onlyScaleDown && scale > 1f) {
            scale = 1f;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        Bitmap resized = Bitmap.createBitmap(sampled, 0, 0, sampled.getWidth(), sampled.getHeight(), matrix, true);
        if (resized != sampled) {
            sampled.recycle();
        }
        return resized;
    }

    /**
     * Writes the bitmap to dir/fileName in the given format and quality, making dir when missing.
     */
    public static File saveImage(Bitmap bitmap, File dir, String fileName, Bitmap.CompressFormat format,
                                 int quality) throws IOException {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
        return file;
    }
}
