/*
 * Drives two deployment-side jobs through the app's real screens against the AppDriver test
 * server, then checks what reached that server. Both tests reach the outlet details screen through
 * openOif, which goes from the home list to the OIF search with a given OIF number. deployment
 * then goes on to the photo menu and save, while oifCancellation branches to the cancel screen.
 * Checks read recorded calls by method name through lastCall and count, stored files through file,
 * and resulting rows through one, after the flow has returned to the home screen.
 */
package hspl.com.amms.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import java.util.Map;

import hspl.com.amms.AppDriver;
import hspl.com.amms.R;
import hspl.com.amms.activities.DeploymentOutletDetails;
import hspl.com.amms.activities.DeploymentOutletSearch;
import hspl.com.amms.activities.DeploymentPhotoMenu;
import hspl.com.amms.activities.HomeScreen;
import hspl.com.amms.activities.OIFCancel;

/** Deployment and OIF cancellation, from the home menu through the real screens. */
public class DeploymentJobsTest extends AppDriver {
    /** OIF9001 is found, stock checked, the form filled, QR, asset code and six photos taken, and saved. */
    @Test
    public void deployment() throws Exception {
        DeploymentOutletDetails details = openOif(login(), "OIF9001");
        assertTrue(text(details).contains("Balaji Kirana [C1003]"));
        // Both lookups pass their parameters as one pipe-joined Strarraysqlparavalue string, so
        // field order is checked as well as values; the stock check sends cooler kind, model and
        // OIF number in that order.
        assertEquals("OIF9001|SE101", server.lastCall("HH_OutletDetailsNonMeranetNewV1").get("Strarraysqlparavalue"));
        assertEquals("Single Door|SD 300 Ltr|OIF9001", server.lastCall("ATS_CheckStockStatusForHH").get("Strarraysqlparavalue"));
        assertEquals("Balaji Rao", ((EditText) details.findViewById(R.id.input_contPerson)).getText().toString());
        type(details, R.id.input_serial, "SN7788");
        click(details, R.id.lay_next);
        DeploymentPhotoMenu menu = next(details, DeploymentPhotoMenu.class);
        // The fix is set after the photo menu opens and before save, so the deployment call can
        // carry LATITUDE, as asserted below.
        gpsFix();
        scan(menu, R.id.cardviewQRCode, "AB9001");
        type(menu, R.id.deploymentAssetCodeTxt, "AS1234");
        photos(menu);
        save(menu);
        ok(dialog("Successfully saved deployment"));
        next(menu, HomeScreen.class);

        assertEquals("AB9001", server.lastCall("CheckScanCode").get("ScanCode"));
        // Six uploads and six downloads match the six photo names checked below; numbers 4 to 6
        // are not used, so the names run 1 to 3 and 7 to 9.
        assertEquals(6, server.count("upload"));
        assertEquals(6, server.count("download"));
        for (String n : new String[]{"1", "2", "3", "7", "8", "9"}) {
            assertNotNull("photo " + n, server.file("Deploymentimages/OIF9001_" + n + ".jpg"));
        }
        Map<String, String> reg = server.lastCall("RegisterOutletNonMeranetV2");
        assertEquals("Balaji Rao", reg.get("ContactPerson"));
        assertEquals("AB9001", reg.get("ScanCode"));
        Map<String, String> dep = server.lastCall("ATS_SETDeploymentForHH");
        assertEquals("OUT1003", dep.get("OutletCode"));
        assertEquals("AS1234", dep.get("AssetCode"));
        assertEquals("SN7788", dep.get("SerialNo"));
        assertEquals(String.valueOf(LATITUDE), dep.get("Latitude"));
        // Saving is expected to leave the stock row for this model at 4, mark the OIF as deployed
        // and link the scanned code's COOLER row to the OIF.
        assertEquals("4", one("STOCK", "Visicooler", "SD 300 Ltr").get("Qty"));
        assertEquals("deployed", one("OIF", "OIFNo", "OIF9001").get("State"));
        assertEquals("OIF9001", one("COOLER", "ScanCode", "AB9001").get("OIFNo"));
    }

    /** OIF9005 is opened, "Select" refused, then cancelled with a reason and the home screen shown. */
    @Test
    public void oifCancellation() {
        DeploymentOutletDetails details = openOif(login(), "OIF9005");
        click(details, R.id.lay_oifCancle);
        OIFCancel cancel = next(details, OIFCancel.class);
        assertTrue(text(cancel).contains("OIF9005"));
        click(cancel, R.id.lay_set_cancel);
        // Pressing cancel with no reason chosen must only show this prompt and send nothing, which
        // the zero count of SetDISCancelStatus confirms before a reason is picked.
        ok(dialog("Select cancellation reason"));
        assertEquals(0, server.count("SetDISCancelStatus"));
        ((Spinner) cancel.findViewById(R.id.input_cancellation_reason)).setSelection(4);
        // idle is called so the spinner selection at position 4 takes effect before the second
        // click; that position is expected to give the reason asserted at the end.
        idle();
        click(cancel, R.id.lay_set_cancel);
        ok(dialog("DIS Cancel Successfully."));
        next(cancel, HomeScreen.class);
        assertEquals("Issue in documents", server.lastCall("SetDISCancelStatus").get("Reason"));
        // The cancellation call packs OIF number, reason text and the device UID into one
        // pipe-joined string.
        assertEquals("OIF9005|Issue in documents|" + deviceUid(),
                server.lastCall("ATS_OIFCancellationForHH").get("Strarraysqlparavalue"));
        assertEquals("cancelled", one("OIF", "OIFNo", "OIF9005").get("State"));
    }

    /**
     * Home row 4 must be the deployment entry; if the menu order changes, both tests open another
     * screen here.
     */
    private DeploymentOutletDetails openOif(HomeScreen home, String oif) {
        clickRow(home.findViewById(R.id.rv_home), 4);
        DeploymentOutletSearch search = next(home, DeploymentOutletSearch.class);
        type(search, R.id.input_oif_no, oif);
        click(search, R.id.lay_search);
        return next(search, DeploymentOutletDetails.class);
    }
}
