/*
 * Drives the deployment screens through the inherited AppDriver helpers against its test server:
 * the OIF search, the outlet details form, the photo menu and the save step. The OIF9001 reply
 * string is handed straight to DeploymentOutletDetails as its Result extra, which skips the
 * search. photoMenu() goes one step further: it fills a serial number and presses Next. Each test
 * walks the refusals in the order the screens check them, asserting the dialog text, that no next
 * screen started, and how many calls reached each server method.
 */
package hspl.com.amms.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import hspl.com.amms.AppDriver;
import hspl.com.amms.R;
import hspl.com.amms.activities.DeploymentOutletDetails;
import hspl.com.amms.activities.DeploymentOutletSearch;
import hspl.com.amms.activities.DeploymentPhotoMenu;
import hspl.com.amms.activities.HomeScreen;
import hspl.com.amms.activities.PullOutActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.model.DeviceUIDModel;
import hspl.com.amms.model.M_Deploymet_Outlet;
import hspl.com.amms.utils.MyPrefrences;

/** Rules of the deployment: the OIF search replies, the outlet form, the photo menu's checks, and refusals at save. */
public class DeploymentRulesTest extends AppDriver {
    /**
     * A pipe-separated OK reply to a search: OIF9001 is the fifth field, SD 300 Ltr the sixth and
     * OUT1003 the eighteenth, and the outlet form test checks that these three reach the stored
     * row.
     */
    private static final String OIF9001 = "OK|RD02|Mehta Agencies|Balaji Kirana|OIF9001|SD 300 Ltr|Balaji Rao|9876543212"
            + "|7 Hill View|Sector 9|Next to Water Tank|Nashik|422001|9822001100|C1003|Nashik North|Nashik|OUT1003|Single Door";

    /** Empty, unknown, cancelled or meanwhile deployed OIF, no stock and no reply are refused; a pending pull-out leads to PullOutActivity. */
    @Test
    public void oifSearchRefusalsAndPendingPullout() {
        DeploymentOutletSearch search = launch(DeploymentOutletSearch.class);
        // An empty OIF is refused before any server call, as the zero count below shows.
        click(search, R.id.lay_search);
        ok(dialog("Please enter OIF number"));
        assertEquals(0, server.count("HH_OutletDetailsNonMeranetNewV1"));
        // Each pair is an OIF and the refusal it draws; after each one no activity may start.
        String[][] refusals = {{"OIF0000", "Invalid OIF NO"}, {"OIF9003", "This OIF is cancelled"},
                {"OIF9002", "Stock for requested viscooler is not available"}};
        for (String[] r : refusals) {
            type(search, R.id.input_oif_no, r[0]);
            click(search, R.id.lay_search);
            ok(dialog(r[1]));
            assertNull(r[0], shadowOf(search).getNextStartedActivity());
        }
        // Only two of the three refusals reached the stock check, so one of them stops earlier in
        // the search.
        assertEquals(2, server.count("ATS_CheckStockStatusForHH"));
        type(search, R.id.input_oif_no, "OIF9005");
        click(search, R.id.lay_search);
        // Four detail calls so far, three refusals plus this search; the state change below lands
        // after the details reply and before the stock check.
        waitUntil("the OIF9005 details", () -> server.count("HH_OutletDetailsNonMeranetNewV1") == 4);
        one("OIF", "OIFNo", "OIF9005").put("State", "deployed"); // another phone deploys it before the stock check
        // The later check sees the changed state and refuses the OIF.
        ok(dialog("This OIF is already deployed"));
        assertNull(shadowOf(search).getNextStartedActivity());

        type(search, R.id.input_oif_no, "OIF9004");
        click(search, R.id.lay_search);
        // A pending pull-out is reported with its number, then the flow moves to PullOutActivity
        // instead of the outlet form.
        ok(dialog("Pullout is pending for this outlet. PO5001"));
        // The pull-out screen gets both numbers as extras, shows the pull-out number in its field,
        // and keeps the OIF in preferences.
        PullOutActivity pullOut = next(search, PullOutActivity.class);
        assertEquals("PO5001", pullOut.getIntent().getStringExtra("PULLOUT"));
        assertEquals("OIF9004", pullOut.getIntent().getStringExtra("OIF"));
        assertEquals("PO5001", ((EditText) pullOut.findViewById(R.id.input_pullout_no)).getText().toString());
        assertEquals("OIF9004", MyPrefrences.getValueFromPref(pullOut, "OIF", ""));
        // Both flags are static, so they stay set on DeploymentOutletSearch after this screen
        // finishes and carry over to later screens.
        assertTrue(DeploymentOutletSearch.flgRedirection && DeploymentOutletSearch.calcelOIFfromDeployment);
        assertTrue(search.isFinishing());

        // A fresh search screen; with the server stopped, the search gets the app's connection
        // message from its string resource instead of a reply dialog.
        DeploymentOutletSearch offline = launch(DeploymentOutletSearch.class);
        server.stop();
        type(offline, R.id.input_oif_no, "OIF9001");
        click(offline, R.id.lay_search);
        ok(dialog(offline.getString(R.string.internet_connection)));
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /** The outlet form's checks refuse in their order; a valid form stores one row per OIF, updated on a second Next. */
    @Test
    public void outletFormRefusalsInOrder() {
        DeploymentOutletDetails details = details();
        int[] editable = {R.id.input_contPerson, R.id.input_add1, R.id.input_add2, R.id.input_landmark,
                R.id.input_pinCode, R.id.input_mobile, R.id.input_serial};
        // Clears every field the steps below fill in, so each check starts from an empty value.
        for (int id : editable) {
            type(details, id, "");
        }
        // Each step types one value, presses Next and expects the next refusal, so the order shows
        // which check runs first. A 4-letter landmark fails and a 9-letter one passes. A 5-digit
        // pin fails. A mobile starting with 5 fails before the length check. A serial with a space
        // draws a different refusal from the too short SN1.
        Object[][] steps = {{0, null, "Contact Person can not be empty"},
                {R.id.input_contPerson, "Ravi Rao", "Address1 is compulsory"},
                {R.id.input_add1, "7 Hill View", "Address2 is compulsory"},
                {R.id.input_add2, "Sector 9", "Landmark is compulsory"},
                {R.id.input_landmark, "Park", "Enter minimum 5 letters of landmark"},
                {R.id.input_landmark, "Near Park", "Pin code is compulsory"},
                {R.id.input_pinCode, "42200", "Enter valid pin code"},
                {R.id.input_pinCode, "422001", "Mobile number is compulsory"},
                {R.id.input_mobile, "5876543212", "Mobile number should be starts from 6,7,8 or 9"},
                {R.id.input_mobile, "98765", "Mobile number should be 10 digits"},
                {R.id.input_mobile, "9876543212", "Serial number is compulsory"},
                {R.id.input_serial, "SN 12", "Serial number can not be empty enter valid serial no"},
                {R.id.input_serial, "SN1", "Enter valid serial no"}};
        for (Object[] step : steps) {
            // A null value means Next is pressed again with nothing new typed.
            if (step[1] != null) {
                type(details, (Integer) step[0], (String) step[1]);
            }
            click(details, R.id.lay_next);
            ok(dialog((String) step[2]));
            assertNull((String) step[2], shadowOf(details).getNextStartedActivity());
        }
        // No refused Next stored a row.
        assertTrue(new DatabaseHandler(details).getDeploymetOutlets().isEmpty());

        // SN1234 passes every check, so the row is stored and the photo menu starts.
        type(details, R.id.input_serial, "SN1234");
        click(details, R.id.lay_next);
        assertEquals(DeploymentPhotoMenu.class.getName(), started(details));
        // A second Next with a new mobile number updates the row instead of adding one: a single
        // row remains, holding the new number.
        type(details, R.id.input_mobile, "7000000001");
        click(details, R.id.lay_next);
        List<M_Deploymet_Outlet> rows = new DatabaseHandler(details).getDeploymetOutlets();
        assertEquals(1, rows.size());
        M_Deploymet_Outlet row = rows.get(0);
        // The stored row joins values from the reply (OIF, outlet UID, cooler) with the ones typed
        // into the form.
        assertEquals("OIF9001|OUT1003|SD 300 Ltr|Ravi Rao|7000000001|Near Park|422001|SN1234", String.join("|", row.getOIFNo(),
                row.getOutletUID(), row.getCoolerName(), row.getContactPerson(), row.getMobNo(), row.getLandmark(), row.getPin(), row.getSerialNo()));
    }

    /** Save checks asset code, then QR code, then photos in order; codes are kept for a reopened menu; cancel clears the row. */
    @Test
    public void photoMenuChecksAndCancelDeployment() throws Exception {
        DeploymentPhotoMenu menu = photoMenu();
        // Each step holds an asset code, a QR code to scan (null keeps the last scan) and the
        // expected refusal. AB12X4 fails as an asset code where AB1234 passes, and XY12Z4 fails as
        // a QR code where 2017ABC passes. After that the first photo check asks for the Id proof.
        String[][] steps = {{"", null, "Asset Code complusary"}, {"AB12X4", null, "Asset Code is Invalid"},
                {"AB1234", "XY12Z4", "This QR Code is Invalid"},
                {"AB1234", "2017ABC", "Take Id Proof photo"}};
        for (String[] step : steps) {
            type(menu, R.id.deploymentAssetCodeTxt, step[0]);
            if (step[1] != null) {
                scan(menu, R.id.cardviewQRCode, step[1]);
            }
            save(menu);
            ok(dialog(step[2]));
        }
        // With the Id photo taken, the next one missing is the cooler photo, so the photos are
        // checked Id proof first.
        photo(menu, R.id.cardviewIDCard);
        save(menu);
        ok(dialog("Take Cooler photo"));
        // Opens the scanner and answers it as cancelled; the menu answers with a toast, which the
        // test reads after idling.
        click(menu, R.id.cardviewQRCode);
        shadowOf(menu).receiveResult(forResult(menu).intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Result Not Found", ShadowToast.getTextOfLatestToast());

        // A second menu on the same row shows the last good scan and the typed asset code, so the
        // cancelled scan cleared neither, and the Id photo named in the row exists on disk.
        DeploymentPhotoMenu reopened = launch(DeploymentPhotoMenu.class);
        assertEquals("2017ABC", ((EditText) reopened.findViewById(R.id.deploymentQRCodeTxt)).getText().toString());
        assertEquals("AB1234", ((EditText) reopened.findViewById(R.id.deploymentAssetCodeTxt)).getText().toString());
        File idPhoto = new File(new DatabaseHandler(menu).getDeploymetOutlets().get(0).getPhIDName());
        assertTrue(idPhoto.exists());

        // Cancel asks for confirmation; after OK the outlet row and the Id photo file are both
        // gone and the search screen starts.
        click(reopened, R.id.deploymentBtnCancleDeployment);
        ok(dialog("This will clear all your saved data"));
        assertTrue(new DatabaseHandler(menu).getDeploymetOutlets().isEmpty());
        assertFalse(idPhoto.exists());
        assertEquals(DeploymentOutletSearch.class.getName(), started(reopened));
        // No check in this test reached CheckScanCode; the whole flow stayed on the phone.
        assertEquals(0, server.count("CheckScanCode"));
    }

    /** A QR code already registered is refused by CheckScanCode; a refused upload stops the uploads; a deployment refused by the vendor resets the OIF. */
    @Test
    public void refusalsAtSaveResetTheOif() throws Exception {
        // Stores the device UID that the reset call below is expected to send after the OIF.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addDataDeviceUID(new DeviceUIDModel("", "", IMEI, "911223344556677"));
        DeploymentPhotoMenu menu = photoMenu();
        gpsFix();
        type(menu, R.id.deploymentAssetCodeTxt, "AS1234");
        scan(menu, R.id.cardviewQRCode, "AB1001");
        photos(menu);
        save(menu);
        // This refusal comes before any upload, as the zero upload count shows.
        ok(dialog("QR Code already registered with outlet OUT1001"));
        assertEquals(0, server.count("upload"));

        // A QR code that is free on the server; the cooler photo file is then emptied, and its
        // bytes are kept so it can be put back.
        scan(menu, R.id.cardviewQRCode, "AB9001");
        Path cooler = Paths.get(new DatabaseHandler(menu).getDeploymetOutlets().get(0).getPh1Name());
        byte[] jpeg = Files.readAllBytes(cooler);
        Files.write(cooler, new byte[0]);
        save(menu);
        // The failed upload stops the save: no upload progress dialog remains, and the last upload
        // reported a size of 0.
        ok(dialog("Id Proof photo  not uploaded Please try again by pressing Save Button"));
        assertNull(showing("Uploading Images"));
        assertEquals("0", server.lastCall("upload").get("size"));
        // The photo is restored, so the uploads can pass, and the server's stock for the cooler is
        // set to 0 before saving again.
        Files.write(cooler, jpeg);
        one("STOCK", "Visicooler", "SD 300 Ltr").put("Qty", "0");
        save(menu);
        ok(dialog("Deployment not done successfully,Please try again"));
        // After the refusal the app returns to HomeScreen, having called the register method once
        // and then the reset method with the OIF and device UID joined by a pipe.
        assertEquals(HomeScreen.class.getName(), started(menu));
        assertEquals(1, server.count("RegisterOutletNonMeranetV2"));
        assertEquals("OIF9001|911223344556677", server.lastCall("HH_RESETDeployedOIF").get("Strarraysqlparavalue"));
        // The server keeps no cooler with the new scan code, and the OIF is open again with an
        // empty DeployUID.
        assertTrue(server.rows("COOLER").stream().noneMatch(c -> "AB9001".equals(c.get("ScanCode"))));
        assertEquals("open", one("OIF", "OIFNo", "OIF9001").get("State"));
        assertEquals("", one("OIF", "OIFNo", "OIF9001").get("DeployUID"));
    }

    /**
     * Opens the outlet form as a search would, with the OIF9001 reply as its Result extra.
     */
    private DeploymentOutletDetails details() {
        return launch(DeploymentOutletDetails.class, new Intent(RuntimeEnvironment.getApplication(),
                DeploymentOutletDetails.class).putExtra("Result", OIF9001));
    }

    /**
     * Only the serial number is typed; the form's other fields, as shown from the reply, pass the
     * checks, so Next leads to the photo menu.
     */
    private DeploymentPhotoMenu photoMenu() {
        DeploymentOutletDetails details = details();
        type(details, R.id.input_serial, "SN1234");
        click(details, R.id.lay_next);
        return next(details, DeploymentPhotoMenu.class);
    }

    /**
     * Polls until the activity has started another one and returns that activity's class name; the
     * one-element array carries the intent out of the lambda, which may only capture effectively
     * final locals.
     */
    private static String started(Activity from) {
        Intent[] intent = new Intent[1];
        waitUntil("a screen after " + from.getClass().getSimpleName(),
                () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0].getComponent().getClassName();
    }
}
