/*
 * Covers three pull-out flows against the AppDriver test server: a full pull-out with photos and a
 * scanned QR, the cancellation of a pending pull-out reached by searching an OIF on the deployment
 * screen, and the list of today's pull-outs. The helpers pullOutScreen and search open the
 * pull-out screen from the home list and go from a pull-out number to its details, while deviceId
 * reads the DeviceID of the server's first DEVICE row, which the app is expected to send in its
 * IMEI fields. Each test acts through the screens first, then checks recorded calls, stored files
 * and PULLOUT, OIF and COOLER rows.
 */
package hspl.com.amms.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import hspl.com.amms.AppDriver;
import hspl.com.amms.R;
import hspl.com.amms.activities.ActivityTodaysPullout;
import hspl.com.amms.activities.DeploymentOutletSearch;
import hspl.com.amms.activities.HomeScreen;
import hspl.com.amms.activities.PullOutActivity;
import hspl.com.amms.activities.PullOutDetailsActivity;
import hspl.com.amms.activities.PullOutSaveActivity;

/** Pull-out, pull-out cancellation (redirected from the deployment search), today's pull-outs. */
public class PullOutJobsTest extends AppDriver {
    /**
     * Positions of the deployment and pull-out entries in the home list; menu items are clicked by
     * index, so these must follow the menu's order.
     */
    private static final int HOME_DEPLOYMENT = 4, HOME_PULL_OUT = 5;

    /** Home, Pull Out, PO5001, details, form with two photos and the cooler's QR, saved and the QR deleted. */
    @Test
    public void pullOut() throws IOException {
        PullOutDetailsActivity details = search(pullOutScreen(login()), "PO5001");
        assertTrue(text(details).contains("Outlet Name: Krishna Sweets"));
        assertTrue(text(details).contains("Serial No: SN1005"));
        click(details, R.id.lay_next);
        PullOutSaveActivity save = next(details, PullOutSaveActivity.class);
        gpsFix();
        select(save, R.id.spn_cooler, "SD 220 Ltr");
        select(save, R.id.spnPullOutreason, "Replacement");
        photo(save, R.id.cardviewPh1);
        photo(save, R.id.cardviewPh2);
        scan(save, R.id.lay_qrcode, "AB1005");
        // The scanned code must appear in the QR field before saving.
        assertEquals("AB1005", text(save.findViewById(R.id.MORQRTxtView)).trim());
        pause();
        click(save, R.id.lay_save);
        ok(dialog("Pull out confirmed"));
        next(save, HomeScreen.class);

        Map<String, String> sent = server.lastCall("ATS_SetPulloutdataForHH");
        assertEquals("PO5001", sent.get("PulloutNo"));
        assertEquals("AB1005", sent.get("QRCode"));
        assertEquals(deviceId(), sent.get("IMEINumber"));
        assertEquals("SD 220 Ltr|Replacement", sent.get("UpdatedVisicooler") + "|" + sent.get("PulloutReason"));
        // Latitude is parsed and compared within 1e-6, so a different decimal formatting of the
        // same value still passes.
        assertEquals(LATITUDE, Double.parseDouble(sent.get("Latitude")), 1e-6);
        assertEquals("done", one("PULLOUT", "PulloutNo", "PO5001").get("State"));
        assertEquals(2, server.count("upload"));
        for (String name : new String[]{"PO5001_1Pull.jpg", "PO5001_2Pull.jpg"}) {
            byte[] jpeg = server.file("Deploymentimages/" + name);
            // Each stored photo must exceed 100 bytes and begin with FF D8, the JPEG
            // start-of-image marker, so an empty or non-JPEG upload fails.
            assertTrue(name, jpeg.length > 100 && (jpeg[0] & 0xFF) == 0xFF && (jpeg[1] & 0xFF) == 0xD8);
        }
        Map<String, String> deleted = server.lastCall("HH_DeleteQRCode");
        // The deletion sends outlet code, QR and an empty OIF number, so the joined string ends in
        // a bare pipe; the COOLER row for that code must also be gone.
        assertEquals("C1005|AB1005|", deleted.get("OutletCode") + "|" + deleted.get("QRCode") + "|" + deleted.get("OIFNo"));
        assertTrue(server.rows("COOLER").stream().noneMatch(c -> c.get("ScanCode").equals("AB1005")));
    }

    /** From the deployment search: OIF9004's outlet has PO5001 pending; the pull-out is cancelled, then the OIF. */
    @Test
    public void pullOutCancellationRedirectedFromDeployment() {
        HomeScreen home = login();
        clickRow(home.findViewById(R.id.rv_home), HOME_DEPLOYMENT);
        DeploymentOutletSearch search = next(home, DeploymentOutletSearch.class);
        type(search, R.id.input_oif_no, "OIF9004");
        click(search, R.id.lay_search);
        // Searching an OIF whose outlet has a pending pull-out shows this dialog and opens the
        // pull-out screen with that number filled in, instead of the outlet details.
        ok(dialog("Pullout is pending for this outlet. PO5001"));
        PullOutActivity pullOut = next(search, PullOutActivity.class);
        assertEquals("PO5001", text(pullOut.findViewById(R.id.input_pullout_no)).trim());
        click(pullOut, R.id.lay_search);
        PullOutDetailsActivity details = next(pullOut, PullOutDetailsActivity.class);
        click(details, R.id.lay_pulloutCancelation);
        ok(dialog("Pullout cancelled successfully."));
        next(details, HomeScreen.class);

        // Cancelling sends the pull-out number with the device ID, and the same flow then cancels
        // the OIF, as the SetDISCancelStatus call with IsCancel Y shows.
        assertEquals("PO5001|" + deviceId(), server.lastCall("ATS_CancelPulloutForHH").get("PulloutNo") + "|"
                + server.lastCall("ATS_CancelPulloutForHH").get("IMEINo"));
        assertEquals("cancelled", one("PULLOUT", "PulloutNo", "PO5001").get("State"));
        Map<String, String> cancel = server.lastCall("SetDISCancelStatus");
        assertEquals("OIF9004|Y", cancel.get("OIFNO") + "|" + cancel.get("IsCancel"));
        assertEquals("cancelled", one("OIF", "OIFNo", "OIF9004").get("State"));
        // The static flag must be false once the flow ends; being static, a value left set would
        // carry into later flows in the same process.
        assertFalse(DeploymentOutletSearch.calcelOIFfromDeployment);
    }

    /** Pull Out, Today's Pull Outs lists this device's pull-outs saved today, not older or other devices' ones. */
    @Test
    public void todaysPullOuts() {
        HomeScreen home = login();
        // The timestamp has minute precision, so rows stamped with it count as saved today.
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        // Seeded rows are pipe-separated PULLOUT records; the first two carry this device's ID and
        // the third another device's, all stamped now, so only two should be listed.
        server.seedLine("PULLOUT|PO5101|OUT1002||DD 600 Ltr|SN1003|done|" + deviceId() + "|" + now + "|AB1003|Replacement|DD 600 Ltr");
        server.seedLine("PULLOUT|PO5102|OUT1004||SD 220 Ltr|SN1004|done|" + deviceId() + "|" + now + "|AB1004|Under VPO|SD 220 Ltr");
        server.seedLine("PULLOUT|PO5103|OUT1001||SD 300 Ltr|SN1001|done|922334455667788|" + now + "|AB1001|Upgradation|SD 300 Ltr");
        PullOutActivity pullOut = pullOutScreen(home);
        click(pullOut, R.id.btn_todayspullout);
        ActivityTodaysPullout today = next(pullOut, ActivityTodaysPullout.class);
        RecyclerView list = today.findViewById(R.id.rv_todayspullout);
        waitUntil("today's pull-outs", () -> list.getAdapter() != null);
        // The list request sends this device's ID as IMEINumber.
        assertEquals(deviceId(), server.lastCall("ATS_GetTodaysPulloutForHH").get("IMEINumber"));
        assertEquals(2, list.getAdapter().getItemCount());
        // The list is laid out before its text is read so that row views exist.
        layout(list);
        String shown = text(list);
        assertTrue(shown, shown.contains("Pullout No : PO5101") && shown.contains("Outlet Name : Sharma General Store")
                && shown.contains("Pullout No : PO5102") && shown.contains("Visicooler : SD 220 Ltr"));
        // Neither PO5103, another device's, nor PO5004, which this test does not seed, may appear.
        assertFalse(shown.contains("PO5103") || shown.contains("PO5004"));
        // The no-data label stays hidden when rows are listed.
        assertEquals(View.GONE, today.findViewById(R.id.txt_nodata).getVisibility());
    }

    private PullOutActivity pullOutScreen(HomeScreen home) {
        clickRow(home.findViewById(R.id.rv_home), HOME_PULL_OUT);
        return next(home, PullOutActivity.class);
    }

    private PullOutDetailsActivity search(PullOutActivity pullOut, String number) {
        type(pullOut, R.id.input_pullout_no, number);
        click(pullOut, R.id.lay_search);
        return next(pullOut, PullOutDetailsActivity.class);
    }

    private String deviceId() {
        return server.rows("DEVICE").get(0).get("DeviceID");
    }
}
