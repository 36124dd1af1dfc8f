package hspl.com.amms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import hspl.com.amms.activities.DeploymentOutletSearch;
import hspl.com.amms.activities.HomeScreen;
import hspl.com.amms.activities.ImageFullScreen;
import hspl.com.amms.activities.LoginActivity;
import hspl.com.amms.activities.PMImageFullScrren;
import hspl.com.amms.activities.SplashActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.server.AmmsServer;

/**
 * Plays the phone for the tests and the start command: the server stand-in on this machine, granted
 * permissions, the seeded IMEI, a GPS fix, and the user's taps on the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    public static final String IMEI = "356938035643809";
    public static final String PASSWORD = "amms123";
    public static final double LATITUDE = 28.6139, LONGITUDE = 77.2090;
    private static int port;
    protected AmmsServer server;

    @Before
    public void startServerAndPhone() throws Exception {
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String base = "http://127.0.0.1:" + port;
            System.setProperty("amms.base_url", base + "/amms");
            System.setProperty("amms.base_url_cilsales", base + "/vendor");
            System.setProperty("amms.image_url_s3", base + "/upload");
            System.setProperty("amms.s3_download_url", base + "/download/");
        }
        server = AmmsServer.start(port);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setImei(IMEI);
        shadowOf(telephony).setDeviceId(IMEI);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gpsFix();
        // FileProvider keeps the first app's file roots in a static cache; each test has new folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // A new app process: the deployment's pull-out redirection flags start cleared.
        DeploymentOutletSearch.flgRedirection = false;
        DeploymentOutletSearch.calcelOIFfromDeployment = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The phone's GPS reports a fix. */
    public static void gpsFix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server calls take 5 s each, as written). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits until the activity starts another screen, and opens it as the system would. */
    public static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        waitUntil("a screen after " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
            return launch(type, started[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Activity activity = next(from);
        assertTrue("expected " + expected.getSimpleName() + " but got " + activity.getClass().getSimpleName(),
                expected.isInstance(activity));
        return (T) activity;
    }

    /** Waits for a shown dialog whose text contains the given words. */
    public static Dialog dialog(String contains) {
        waitUntil("a dialog saying " + contains, () -> showing(contains) != null);
        return showing(contains);
    }

    /** The dialog showing now whose text contains the given words, or null. */
    public static Dialog showing(String contains) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && text(d.getWindow().getDecorView()).contains(contains)) {
                return d;
            }
        }
        return null;
    }

    public static void ok(Dialog dialog) {
        dialog.findViewById(R.id.button_ok).performClick();
        idle();
    }

    /** All text that a view tree shows. */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(text(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    public static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Lays a view tree out at 1080 x 5000, so that lists bind all their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    /** Lays the whole screen out, then runs what that posted. */
    public static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
        idle();
    }

    /** Lays out a list as the screen would; returns one of its rows. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays out a list as the screen would, then taps one of its rows. */
    public static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    /** Chooses a spinner's item by its text, and lays the screen out so that its listener runs. */
    public static void select(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                layout(activity);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** The user waits a second. */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Takes the screen the activity just started for a result off both of Robolectric's started lists. */
    public static ShadowActivity.IntentForResult forResult(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(started.intent.getComponent(), shadowOf(from).getNextStartedActivity().getComponent());
        return started;
    }

    /** Taps the scan button, and the scanner answers with the code. */
    public static void scan(Activity screen, int button, String code) {
        click(screen, button);
        shadowOf(screen).receiveResult(forResult(screen).intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        idle();
    }

    /** Taps a photo card; the camera gives its preview screen a real JPEG, and the preview's OK returns it. */
    public static void photo(Activity screen, int card) throws IOException {
        click(screen, card);
        Intent request = forResult(screen).intent;
        boolean pm = PMImageFullScrren.class.getName().equals(request.getComponent().getClassName());
        Activity preview = pm ? launch(PMImageFullScrren.class, request) : launch(ImageFullScreen.class, request);
        Intent camera = forResult(preview).intent;
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(pm ? ((PMImageFullScrren) preview).getImagePath()
                : ((ImageFullScreen) preview).getImagePath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(preview).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitUntil("the compressed photo", () -> {
            click(preview, R.id.vc_image_ok);
            return preview.isFinishing();
        });
        shadowOf(screen).receiveResult(request, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        idle();
    }

    /** Takes the deployment photo menu's six photos. */
    public static void photos(Activity menu) throws IOException {
        for (int card : new int[]{R.id.cardviewIDCard, R.id.cardviewPh1, R.id.cardviewPh2, R.id.cardviewPh3,
                R.id.cardviewPh4, R.id.cardviewPh5}) {
            photo(menu, card);
        }
    }

    /** Two seconds on, taps Save on the deployment photo menu. */
    public static void save(Activity menu) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(menu, R.id.deploymentBtnSave);
    }

    /** The device UID the app stored at start-up. */
    public static String deviceUid() {
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getDEVICEUID();
    }

    /** The first row of a stand-in table whose column holds the value, or null. */
    public Map<String, String> one(String table, String column, String value) {
        return server.rows(table).stream().filter(r -> value.equals(r.get(column))).findFirst().orElse(null);
    }

    /** Start-up and login through the real screens; ends on the home screen. */
    public static HomeScreen login() {
        LoginActivity login = next(launch(SplashActivity.class), LoginActivity.class);
        type(login, R.id.input_password, PASSWORD);
        click(login, R.id.btn_continue);
        return next(login, HomeScreen.class);
    }
}
