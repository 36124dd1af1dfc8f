/*
 * Exercises the pull-out screens: searching a pull-out number, the save form with its photo, scan
 * code, location and upload checks, and the list of today's pull-outs. searched prepares the
 * device table, cooler master and preferences as a completed login and search would. The tests
 * then drive the save screen through tapSave, refused and uploadRefused, each of which taps Save
 * and dismisses the dialog it expects. Results are read from the server helper's recorded calls,
 * such as ATS_SetPulloutdataForHH and upload, and from the photo card colours, red or green.
 */
package hspl.com.amms.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Map;

import hspl.com.amms.AppDriver;
import hspl.com.amms.R;
import hspl.com.amms.activities.ActivityTodaysPullout;
import hspl.com.amms.activities.ImageFullScreen;
import hspl.com.amms.activities.PullOutActivity;
import hspl.com.amms.activities.PullOutSaveActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.model.DeviceUIDModel;
import hspl.com.amms.model.M_Cooler;
import hspl.com.amms.utils.MyPrefrences;

/** Rules of the pull-out screens: the number search, the save form and its scan codes, today's list. */
public class PullOutRulesTest extends AppDriver {
    /**
     * Device number for the device table; save requests send it as IMEINumber, and today's list is
     * requested with it.
     */
    private static final String DEVICE = "911223344556677";

    /** The search refuses an empty number without a call, and shows the stand-in's refusals for unknown and cancelled ones. */
    @Test
    public void pullOutSearchRefusals() {
        PullOutActivity screen = launch(PullOutActivity.class);
        click(screen, R.id.lay_search);
        ok(dialog("Please enter PullOut number"));
        // An empty number is refused before any server call is recorded.
        assertTrue(server.calls().isEmpty());
        type(screen, R.id.input_pullout_no, "PO9999");
        click(screen, R.id.lay_search);
        ok(dialog("Invalid Pullout No"));
        // The server answers PO9999 as invalid and PO5005 as cancelled; each gets its own dialog.
        type(screen, R.id.input_pullout_no, "PO5005");
        click(screen, R.id.lay_search);
        ok(dialog("This Pullout is cancelled"));
        // Both refused numbers reached the server, and the last one carried PulloutNo PO5005.
        assertEquals(2, server.count("ATS_GetPulloutdataForHH"));
        assertEquals("PO5005", server.lastCall("ATS_GetPulloutdataForHH").get("PulloutNo"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A refused search stores no PullOutNo, so the empty default comes back.
        assertEquals("", MyPrefrences.getValueFromPref(screen, "PullOutNo", ""));
    }

    /** Save (master and prefs as login and PO5004's search left them) refuses cooler, reason, photos (a cancelled camera leaves the card red), bad scan codes in order; the field's code is sent (after a cancelled scan, or typed), Save comes back after the refusal. */
    @Test
    public void saveFormRefusalsAndScanCodes() throws IOException {
        searched("PO5004", "C1001");
        PullOutSaveActivity save = launch(PullOutSaveActivity.class);

        // Refusals follow the form's order: cooler, reason, first photo, second photo, then scan
        // code. Each field is filled just enough to reach the next check.
        refused(save, "Select VisiCooler");
        select(save, R.id.spn_cooler, "SD 300 Ltr");
        refused(save, "Select Pull Out Reason");
        select(save, R.id.spnPullOutreason, "Upgradation");
        refused(save, "Take Visicooler Photo");
        // The first photo card starts ImageFullScreen for a result; that request is replayed into
        // a launched preview to feed it a cancelled camera result.
        click(save, R.id.cardviewPh1);
        Intent request = forResult(save).intent;
        ImageFullScreen preview = launch(ImageFullScreen.class, request);
        shadowOf(preview).receiveResult(forResult(preview).intent, Activity.RESULT_CANCELED, null);
        assertTrue("the photo screen stays after the camera is cancelled", preview.isFinishing());
        // Handing the preview's result back leaves the first card red, so the photo still counts
        // as missing.
        shadowOf(save).receiveResult(request, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(color(R.color.md_red_500), card(save, R.id.cardviewPh1));
        refused(save, "Take Visicooler Photo");
        photo(save, R.id.cardviewPh1);
        refused(save, "Take Agreement Photo");
        photo(save, R.id.cardviewPh2);
        // Rejected shapes: too short, lower case, a digit in the letter pair, a letter among the
        // digits, and a ten-digit number starting 2019.
        for (String code : new String[]{"AB123", "ab1234", "A11234", "AB12C4", "2019123456"}) {
            scan(save, R.id.lay_qrcode, code);
            refused(save, "This QR Code is Invalid");
        }
        // No server call yet; every refusal so far was decided on the device.
        assertTrue(server.calls().isEmpty());

        // A valid code is scanned into the field and a second scan is cancelled; the field keeps
        // the first code, which the save then sends.
        scan(save, R.id.lay_qrcode, "2016123456");
        click(save, R.id.lay_qrcode);
        shadowOf(save).receiveResult(forResult(save).intent, Activity.RESULT_CANCELED, null);
        tapSave(save);
        // A second tap right after the first adds no call; Save is disabled while the request is
        // out and is enabled again once the already-done reply is dismissed.
        click(save, R.id.lay_save);
        assertFalse(save.findViewById(R.id.lay_save).isEnabled());
        ok(dialog("Pullout already done"));
        assertTrue("Save stays disabled", save.findViewById(R.id.lay_save).isEnabled());
        assertEquals(1, server.count("ATS_SetPulloutdataForHH"));
        Map<String, String> sent = server.lastCall("ATS_SetPulloutdataForHH");
        assertEquals("PO5004|2016123456|" + DEVICE + "|SD 300 Ltr|Upgradation", String.join("|", sent.get("PulloutNo"),
                sent.get("QRCode"), sent.get("IMEINumber"), sent.get("UpdatedVisicooler"), sent.get("PulloutReason")));
        // A typed code replaces the scanned one and is what the next save sends.
        type(save, R.id.MORQRTxtView, "AB1234");
        tapSave(save);
        ok(dialog("Pullout already done"));
        assertEquals("AB1234", server.lastCall("ATS_SetPulloutdataForHH").get("QRCode"));
        // The already-done reply stops the flow before any upload.
        assertEquals(0, server.count("upload"));
    }

    /** PO5002 and PO5003 (accepted): no fix, location alert and no call; back keeps the form; an emptied, then a deleted photo is refused with Save back and no progress; cancel clears the form. */
    @Test
    public void saveLocationUploadRefusalsAndCancel() throws IOException {
        searched("PO5002", "C1002");
        // With no last known GPS location there is no fix, so Save stops at the location alert and
        // no call is made.
        shadowOf(application().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        PullOutSaveActivity save = launch(PullOutSaveActivity.class);
        select(save, R.id.spn_cooler, "SD 220 Ltr");
        select(save, R.id.spnPullOutreason, "Replacement");
        photo(save, R.id.cardviewPh1);
        photo(save, R.id.cardviewPh2);
        scan(save, R.id.lay_qrcode, "AB1003");
        tapSave(save);
        ok(dialog(save.getString(R.string.alert_location)));
        assertTrue(server.calls().isEmpty());
        // Back leaves the screen, and the form's values are kept for the next launch.
        click(save, R.id.lay_back);

        // A fix is restored before relaunching, so this time the save data is sent.
        gpsFix();
        PullOutSaveActivity kept = launch(PullOutSaveActivity.class);
        // Layout is run so the restored spinner selections, code text and card colours can be
        // read.
        layout(kept);
        assertEquals("SD 220 Ltr|Replacement|AB1003", ((Spinner) kept.findViewById(R.id.spn_cooler)).getSelectedItem() + "|"
                + ((Spinner) kept.findViewById(R.id.spnPullOutreason)).getSelectedItem() + "|" + text(kept.findViewById(R.id.MORQRTxtView)).trim());
        assertEquals(color(R.color.md_green_500), card(kept, R.id.cardviewPh2));
        String photo1 = MyPrefrences.getValueFromPref(kept, "image_1", "");
        // Truncates the first photo to zero bytes; the data call is accepted, then the upload is
        // refused and records size 0.
        new FileOutputStream(photo1).close();
        uploadRefused(kept, "No file received");
        assertEquals("PO5002|AB1003|SD 220 Ltr", server.lastCall("ATS_SetPulloutdataForHH").get("PulloutNo") + "|"
                + server.lastCall("ATS_SetPulloutdataForHH").get("QRCode") + "|" + server.lastCall("ATS_SetPulloutdataForHH").get("UpdatedVisicooler"));
        assertEquals("0", server.lastCall("upload").get("size"));
        click(kept, R.id.lay_back);

        // PullOutNo becomes PO5003 and the empty photo is deleted, so this time the photo is
        // refused before upload: data calls rise to 2 while uploads stay at 1.
        MyPrefrences.setValueInPref(application(), "PullOutNo", "PO5003");
        assertTrue(new File(photo1).delete());
        PullOutSaveActivity again = launch(PullOutSaveActivity.class);
        layout(again);
        uploadRefused(again, "Image file not Exists, Please click photo again");
        assertEquals(2, server.count("ATS_SetPulloutdataForHH"));
        assertEquals(1, server.count("upload"));
        pause();
        // Cancel asks for confirmation; OK finishes the screen and clears the saved form.
        click(again, R.id.lay_cancelPullout);
        ok(dialog("This will clear all your saved data"));
        assertTrue(again.isFinishing());

        // A fresh launch shows an empty code and both photo cards red, confirming the clear.
        PullOutSaveActivity cleared = launch(PullOutSaveActivity.class);
        assertEquals("", text(cleared.findViewById(R.id.MORQRTxtView)).trim());
        assertEquals(color(R.color.md_red_500), card(cleared, R.id.cardviewPh1));
        assertEquals(color(R.color.md_red_500), card(cleared, R.id.cardviewPh2));
    }

    /** Today's list: an older pull-out of this device and another device's one of today give the no-data text; one of today gives one row, two give two (new visicooler empty). */
    @Test
    public void todaysPullOutsNoDataThenOne() {
        // Registers this device, so the list request carries DEVICE as IMEINumber.
        new DatabaseHandler(application()).addDataDeviceUID(new DeviceUIDModel("", "SE101", IMEI, DEVICE));
        // Rows are stamped with the current minute so that they fall on today.
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        // PO5103 is from today but has another device number, so the first list shows the no-data
        // text.
        server.seedLine("PULLOUT|PO5103|OUT1001||SD 300 Ltr|SN1001|done|922334455667788|" + now + "|AB1001|Upgradation|SD 300 Ltr");
        ActivityTodaysPullout empty = launch(ActivityTodaysPullout.class);
        waitUntil("the no-data text", () -> empty.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
        assertEquals(DEVICE, server.lastCall("ATS_GetTodaysPulloutForHH").get("IMEINumber"));
        assertTrue(text(empty).contains("No pull outs found for today"));
        assertEquals(View.GONE, empty.findViewById(R.id.rv_todayspullout).getVisibility());

        // PO5101 belongs to this device; its last field, the new visicooler, is empty, and it
        // still gives a row.
        server.seedLine("PULLOUT|PO5101|OUT1002||DD 600 Ltr|SN1003|done|" + DEVICE + "|" + now + "|AB1003|Replacement|");
        ActivityTodaysPullout one = launch(ActivityTodaysPullout.class);
        RecyclerView list = one.findViewById(R.id.rv_todayspullout);
        // Rows are counted only once the list has an adapter.
        waitUntil("one pull-out", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        layout(list);
        assertTrue(text(list).contains("Pullout No : PO5101\nOutlet UID : OUT1002"));
        assertEquals(View.GONE, one.findViewById(R.id.txt_nodata).getVisibility());

        // A second row for this device makes two; each launch requests the list again.
        server.seedLine("PULLOUT|PO5102|OUT1004||SD 220 Ltr|SN1004|done|" + DEVICE + "|" + now + "|AB1004|Under VPO|SD 220 Ltr");
        ActivityTodaysPullout two = launch(ActivityTodaysPullout.class);
        RecyclerView rows = two.findViewById(R.id.rv_todayspullout);
        waitUntil("two pull-outs", () -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        layout(rows);
        assertTrue(text(rows).contains("Pullout No : PO5101") && text(rows).contains("Pullout No : PO5102"));
    }

    /**
     * Static helpers use this application as their Context.
     */
    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** The master and prefs as login and a search of the pull-out number left them. */
    private static void searched(String pullOutNo, String outletCode) {
        // Adds the device row and two coolers, then sets the HOME, OUTLETCODE and PullOutNo
        // preferences.
        DatabaseHandler db = new DatabaseHandler(application());
        db.addDataDeviceUID(new DeviceUIDModel("", "SE101", IMEI, DEVICE));
        ArrayList<M_Cooler> coolers = new ArrayList<>();
        coolers.add(new M_Cooler("SD 220 Ltr"));
        coolers.add(new M_Cooler("SD 300 Ltr"));
        db.addDataCoolerMaster(coolers);
        MyPrefrences.setValueInPref(application(), "HOME", "PullOut");
        MyPrefrences.setValueInPref(application(), "OUTLETCODE", outletCode);
        MyPrefrences.setValueInPref(application(), "PullOutNo", pullOutNo);
    }

    /**
     * Resolves a colour resource to the int that card colours are compared against.
     */
    private static int color(int id) {
        return application().getColor(id);
    }

    /**
     * The card's default background colour; red marks a missing photo and green a taken one.
     */
    private static int card(Activity save, int id) {
        return ((CardView) save.findViewById(id)).getCardBackgroundColor().getDefaultColor();
    }

    /** Save's data is accepted, the photo is refused with the reason; no upload progress stays up and Save is back. */
    private static void uploadRefused(Activity save, String reason) {
        tapSave(save);
        ok(dialog(reason));
        assertNull("upload progress still showing", showing("Uploading Images"));
        assertTrue("Save stays disabled", save.findViewById(R.id.lay_save).isEnabled());
    }

    /** A second later (the screen ignores taps within one second), Save is tapped. */
    private static void tapSave(Activity save) {
        pause();
        click(save, R.id.lay_save);
    }

    /**
     * Taps Save through tapSave, then dismisses the expected refusal dialog with OK.
     */
    private static void refused(Activity save, String message) {
        tapSave(save);
        ok(dialog(message));
    }
}
