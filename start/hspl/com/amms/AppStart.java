package hspl.com.amms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import hspl.com.amms.activities.LoginActivity;
import hspl.com.amms.activities.SplashActivity;

/**
 * The start command (`mvn test -Pstart`): the server stand-in on this machine, then SplashActivity as the
 * phone starts it. Prints the screen reached after start-up and saves it as target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppDriver {
    @Test
    public void start() throws Exception {
        Activity screen = next(launch(SplashActivity.class), LoginActivity.class);
        System.out.println("Screen after start-up: " + screen.getClass().getSimpleName());
        System.out.println(text(screen));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
