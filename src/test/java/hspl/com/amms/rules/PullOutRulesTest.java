package hspl.com.amms.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Map;

import hspl.com.amms.AppDriver;
import hspl.com.amms.R;
import hspl.com.amms.activities.ActivityTodaysPullout;
import hspl.com.amms.activities.PullOutActivity;
import hspl.com.amms.activities.PullOutSaveActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.model.DeviceUIDModel;
import hspl.com.amms.model.M_Cooler;
import hspl.com.amms.utils.MyPrefrences;

/** Rules of the pull-out screens: the number search, the save form and its scan codes, today's list. */
public class PullOutRulesTest extends AppDriver {
    private static final String DEVICE = "911223344556677";

    /** The search refuses an empty number without a call, and shows the stand-in's refusals for unknown and cancelled ones. */
    @Test
    public void pullOutSearchRefusals() {
        PullOutActivity screen = launch(PullOutActivity.class);
        click(screen, R.id.lay_search);
        ok(dialog("Please enter PullOut number"));
        assertTrue(server.calls().isEmpty());
        type(screen, R.id.input_pullout_no, "PO9999");
        click(screen, R.id.lay_search);
        ok(dialog("Invalid Pullout No"));
        type(screen, R.id.input_pullout_no, "PO5005");
        click(screen, R.id.lay_search);
        ok(dialog("This Pullout is cancelled"));
        assertEquals(2, server.count("ATS_GetPulloutdataForHH"));
        assertEquals("PO5005", server.lastCall("ATS_GetPulloutdataForHH").get("PulloutNo"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", MyPrefrences.getValueFromPref(screen, "PullOutNo", ""));
    }

    /** Save (master and prefs as login and PO5004's search left them) refuses cooler, reason, photos, bad scan codes in order; a year code is sent once. */
    @Test
    public void saveFormRefusalsAndScanCodes() throws IOException {
        DatabaseHandler db = new DatabaseHandler(application());
        db.addDataDeviceUID(new DeviceUIDModel("", "SE101", IMEI, DEVICE));
        ArrayList<M_Cooler> coolers = new ArrayList<>();
        coolers.add(new M_Cooler("SD 220 Ltr"));
        coolers.add(new M_Cooler("SD 300 Ltr"));
        db.addDataCoolerMaster(coolers);
        MyPrefrences.setValueInPref(application(), "HOME", "PullOut");
        MyPrefrences.setValueInPref(application(), "OUTLETCODE", "C1001");
        MyPrefrences.setValueInPref(application(), "PullOutNo", "PO5004");
        PullOutSaveActivity save = launch(PullOutSaveActivity.class);

        refused(save, "Select VisiCooler");
        select(save, R.id.spn_cooler, "SD 300 Ltr");
        refused(save, "Select Pull Out Reason");
        select(save, R.id.spnPullOutreason, "Upgradation");
        refused(save, "Take Visicooler Photo");
        photo(save, R.id.cardviewPh1);
        refused(save, "Take Agreement Photo");
        photo(save, R.id.cardviewPh2);
        for (String code : new String[]{"AB123", "ab1234", "A11234", "AB12C4", "2019123456"}) {
            scan(save, R.id.lay_qrcode, code);
            refused(save, "This QR Code is Invalid");
        }
        assertTrue(server.calls().isEmpty());

        scan(save, R.id.lay_qrcode, "2016123456");
        tapSave(save);
        click(save, R.id.lay_save);
        assertFalse(save.findViewById(R.id.lay_save).isEnabled());
        ok(dialog("Pullout already done"));
        assertEquals(1, server.count("ATS_SetPulloutdataForHH"));
        Map<String, String> sent = server.lastCall("ATS_SetPulloutdataForHH");
        assertEquals("PO5004|2016123456|" + DEVICE + "|SD 300 Ltr|Upgradation", String.join("|", sent.get("PulloutNo"),
                sent.get("QRCode"), sent.get("IMEINumber"), sent.get("UpdatedVisicooler"), sent.get("PulloutReason")));
        assertEquals(0, server.count("upload"));
    }

    /** Today's list: an older pull-out of this device and another device's one of today give the no-data text; one of today gives one row. */
    @Test
    public void todaysPullOutsNoDataThenOne() {
        new DatabaseHandler(application()).addDataDeviceUID(new DeviceUIDModel("", "SE101", IMEI, DEVICE));
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        server.seedLine("PULLOUT|PO5103|OUT1001||SD 300 Ltr|SN1001|done|922334455667788|" + now + "|AB1001|Upgradation|SD 300 Ltr");
        ActivityTodaysPullout empty = launch(ActivityTodaysPullout.class);
        waitUntil("the no-data text", () -> empty.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
        assertEquals(DEVICE, server.lastCall("ATS_GetTodaysPulloutForHH").get("IMEINumber"));
        assertTrue(text(empty).contains("No pull outs found for today"));
        assertEquals(View.GONE, empty.findViewById(R.id.rv_todayspullout).getVisibility());

        server.seedLine("PULLOUT|PO5101|OUT1002||DD 600 Ltr|SN1003|done|" + DEVICE + "|" + now + "|AB1003|Replacement|DD 600 Ltr");
        ActivityTodaysPullout one = launch(ActivityTodaysPullout.class);
        RecyclerView list = one.findViewById(R.id.rv_todayspullout);
        waitUntil("one pull-out", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        layout(list);
        assertTrue(text(list).contains("Pullout No : PO5101\nOutlet UID : OUT1002"));
        assertEquals(View.GONE, one.findViewById(R.id.txt_nodata).getVisibility());
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** A second later (the screen ignores taps within one second), Save is tapped. */
    private static void tapSave(Activity save) {
        pause();
        click(save, R.id.lay_save);
    }

    private static void refused(Activity save, String message) {
        tapSave(save);
        ok(dialog(message));
    }
}
