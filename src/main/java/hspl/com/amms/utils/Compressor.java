/*
 * Shrinks a photo file and saves it as a JPEG. compressToFile decodes and scales the image through
 * ImageResizer, then writes it into the destination folder under the source file's name.
 * compressToFileAsFlowable wraps that same call so that it runs only when subscribed.
 */
package hspl.com.amms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import io.reactivex.Flowable;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Scales a photo to fit maxWidth x maxHeight and writes it as JPEG at the given quality into the
 * destination folder, under the same file name.
 */
public class Compressor {

    private final Context context;
    private final String destinationDirectoryPath;
    private final int maxWidth;
    private final int maxHeight;
    private final int quality;

    public Compressor(Context context, String destinationDirectoryPath, int maxWidth, int maxHeight, int quality) {
        this.context = context;
        this.destinationDirectoryPath = destinationDirectoryPath;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.quality = quality;
    }

    public File compressToFile(File imageFile) throws IOException {
        // Rotation is 0 and onlyScaleDown is true. With 800 x 600 bounds, a 4000 x 3000 photo
        // decodes at sample size 4 (1000 x 750), then scales by 0.8 to 800 x 600; a smaller photo
        // keeps its size.
        Bitmap bitmap = ImageResizer.createResizedImage(context, Uri.parse(imageFile.getPath()), maxWidth, maxHeight,
                quality, 0, "default", true);
        // If destinationDirectoryPath is the source file's own folder, the output replaces the
        // source.
        return ImageResizer.saveImage(bitmap, new File(destinationDirectoryPath), imageFile.getName(),
                Bitmap.CompressFormat.JPEG, quality);
    }

    public Flowable<File> compressToFileAsFlowable(final File imageFile) {
        return Flowable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressToFile(imageFile);
            }
        });
    }
}
