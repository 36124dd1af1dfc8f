/*
 * Registers a cooler code at an outlet through the app's screens against the AppDriver test
 * server, in two variants that share the opening steps: home row 0, a code scanned or typed, a
 * cooler model, then an outlet name search. registerScannedCodeAtExistingOutlet picks an existing
 * outlet and one of its current registrations, so the new code replaces the old one on the server.
 * registerCodeAtNewOutlet gets no match and fills the new-outlet form instead. Both end at the
 * success dialog, check that HomeScreen is started next, and then check the sent call and the
 * COOLER and OUTLET rows it leaves.
 */
package hspl.com.amms.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Map;

import hspl.com.amms.AppDriver;
import hspl.com.amms.R;
import hspl.com.amms.activities.ActivityFinalOutletRegistration;
import hspl.com.amms.activities.ActivityNewOutlet;
import hspl.com.amms.activities.AddOutletRegistrationActivity;
import hspl.com.amms.activities.HomeScreen;
import hspl.com.amms.activities.OutletDetails;
import hspl.com.amms.activities.OutletRegFinalActivity;
import hspl.com.amms.activities.OutletRegistrationActivity;
import hspl.com.amms.activities.ValidateCodeActivity;

/** Registration of a cooler at an existing outlet and at a new outlet. */
public class RegistrationJobsTest extends AppDriver {

    /** Scan, cooler, search, pick the outlet and its QR row, check the details, register. */
    @Test
    public void registerScannedCodeAtExistingOutlet() {
        HomeScreen home = login();
        // Home row 0 is the registration entry in both tests.
        clickRow(home.findViewById(R.id.rv_home), 0);
        OutletRegistrationActivity start = next(home, OutletRegistrationActivity.class);
        // Scanning the card's code passes it on, so the validate screen shows it in the code field
        // without typing.
        scan(start, R.id.car_scanqrcode, "AB2001");
        ValidateCodeActivity validate = next(start, ValidateCodeActivity.class);
        assertEquals("AB2001", ((TextView) validate.findViewById(R.id.MORQRTxtView)).getText().toString());
        // The cooler model is chosen by label here, and that label is later expected as
        // VisicoolerType.
        select(validate, R.id.MORcoolerSpinner, "SD 300 Ltr");
        click(validate, R.id.MRBtnContinue);

        AddOutletRegistrationActivity search = next(validate, AddOutletRegistrationActivity.class);
        // The code is checked with the server through CheckScanCode before the search screen shows
        // it.
        assertEquals("AB2001", server.lastCall("CheckScanCode").get("ScanCode"));
        assertEquals("AB2001", ((TextView) search.findViewById(R.id.txt_scannedcode)).getText().toString());
        type(search, R.id.input_name, "General Store");
        click(search, R.id.lay_search);

        OutletDetails outlets = next(search, OutletDetails.class);
        RecyclerView list = outlets.findViewById(R.id.rv_outlet_details);
        // The name search returns two outlets; the filter text then narrows the adapter to the one
        // row continued with below.
        assertEquals(2, list.getAdapter().getItemCount());
        type(outlets, R.id.outlet_search, "sharma");
        assertEquals(1, list.getAdapter().getItemCount());
        // Continuing is confirmed through a dialog before the outlet's registrations open.
        row(list, 0).findViewById(R.id.txt_continue).performClick();
        ok(dialog("continue with this outlet"));

        OutletRegFinalActivity current = next(outlets, OutletRegFinalActivity.class);
        RecyclerView rows = current.findViewById(R.id.rv_outletReg);
        // Rows appear only once an adapter is set, so the test waits for it; the outlet has three
        // registered codes and the first, AB1002, is the one replaced.
        waitUntil("current registrations", () -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("AB1002", ((TextView) row(rows, 0).findViewById(R.id.txt_qrcode)).getText().toString());
        clickRow(rows, 0);

        ActivityFinalOutletRegistration fin = next(current, ActivityFinalOutletRegistration.class);
        waitUntil("outlet details", () -> text(fin).contains("Sharma General Store"));
        assertTrue(text(fin).contains("Ward 3"));
        type(fin, R.id.input_landmark, "Behind New Temple");
        // The fix is set before submit so the call carries LATITUDE and LONGITUDE.
        gpsFix();
        click(fin, R.id.lay_submit);
        ok(dialog("Outlet registered successfully"));
        // Success starts HomeScreen and finishes this screen; Robolectric's shadowOf gives the
        // next started intent.
        assertEquals(HomeScreen.class.getName(), shadowOf(fin).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fin.isFinishing());

        Map<String, String> sent = server.lastCall("RegisterOutlet");
        assertEquals(deviceUid(), sent.get("UID"));
        assertEquals("OUT1002", sent.get("OutletUID"));
        assertEquals("QR", sent.get("Scanwith"));
        assertEquals("AB2001", sent.get("ScanCode"));
        // OldScanCode is the code of the row clicked on the previous screen; its COOLER row must
        // be removed while the new code's row takes VisiID V5002.
        assertEquals("AB1002", sent.get("OldScanCode"));
        assertEquals("SD 300 Ltr", sent.get("VisicoolerType"));
        assertEquals("QR", sent.get("RegisterType"));
        // Mobile number and address are not typed in this test, so they come from the chosen
        // outlet's data.
        assertEquals("9876543211", sent.get("MobileNo"));
        assertEquals("45 Market Lane", sent.get("Address1"));
        assertEquals(String.valueOf(LATITUDE), sent.get("Latitude"));
        assertEquals(String.valueOf(LONGITUDE), sent.get("Longitude"));
        Map<String, String> cooler = one("COOLER", "ScanCode", "AB2001");
        assertEquals("V5002", cooler.get("VisiID"));
        assertEquals("SD 300 Ltr", cooler.get("Type"));
        assertNull(one("COOLER", "ScanCode", "AB1002"));
        // The landmark typed on the final screen is expected on OUTLET row index 1.
        assertEquals("Behind New Temple", server.rows("OUTLET").get(1).get("LandMark"));
    }

    /** A typed code, a search without a match, then the new outlet with its RD and a fix. */
    @Test
    public void registerCodeAtNewOutlet() {
        HomeScreen home = login();
        clickRow(home.findViewById(R.id.rv_home), 0);
        OutletRegistrationActivity start = next(home, OutletRegistrationActivity.class);
        // The manual card opens the same validate screen as scanning, with the code then typed
        // into it.
        click(start, R.id.car_manualqrcode);
        ValidateCodeActivity validate = next(start, ValidateCodeActivity.class);
        type(validate, R.id.MORQRTxtView, "AB3001");
        select(validate, R.id.MORcoolerSpinner, "DD 600 Ltr");
        click(validate, R.id.MRBtnContinue);

        AddOutletRegistrationActivity search = next(validate, AddOutletRegistrationActivity.class);
        type(search, R.id.input_name, "Laxmi Dairy");
        click(search, R.id.lay_search);
        OutletDetails outlets = next(search, OutletDetails.class);
        // After a search with no match, the new-outlet button is hidden and appears only once row
        // 0 of the list is clicked.
        assertEquals(View.GONE, outlets.findViewById(R.id.lay_newoutlet).getVisibility());
        clickRow(outlets.findViewById(R.id.rv_outlet_details), 0);
        assertEquals(View.VISIBLE, outlets.findViewById(R.id.lay_newoutlet).getVisibility());
        click(outlets, R.id.lay_newoutlet);

        ActivityNewOutlet form = next(outlets, ActivityNewOutlet.class);
        type(form, R.id.input_outletname, "Laxmi Dairy");
        type(form, R.id.input_contactperson, "Laxmi Patil");
        type(form, R.id.input_mobilenumber, "9123456780");
        type(form, R.id.input_address1, "5 Dairy Road");
        type(form, R.id.input_address2, "Ward 7");
        type(form, R.id.input_landmark, "Near Bus Depot");
        // The RD is picked by name; the call must send its code RD02 while the new OUTLET row
        // stores the name.
        select(form, R.id.spn_rd, "Mehta Agencies");
        gpsFix();
        click(form, R.id.lay_submit);
        ok(dialog("Outlet registered successfully"));
        // As with an existing outlet, success starts HomeScreen next.
        assertEquals(HomeScreen.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        Map<String, String> sent = server.lastCall("SetNewOutletRegistration");
        assertEquals(deviceUid(), sent.get("UID"));
        assertEquals("AB3001", sent.get("ScanCode"));
        assertEquals("DD 600 Ltr", sent.get("VisicoolerType"));
        assertEquals("New", sent.get("RegisterType"));
        assertEquals("RD02", sent.get("RDCode"));
        assertEquals("Laxmi Patil", sent.get("ContactPerson"));
        assertEquals(String.valueOf(LATITUDE), sent.get("Latitude"));
        // The new outlet is the last OUTLET row, and the COOLER row for the new code must point to
        // its UID.
        Map<String, String> outlet = server.rows("OUTLET").get(server.rows("OUTLET").size() - 1);
        assertEquals("Laxmi Dairy", outlet.get("Name"));
        assertEquals("9123456780", outlet.get("Mobile"));
        assertEquals("Mehta Agencies", outlet.get("RDName"));
        Map<String, String> cooler = one("COOLER", "ScanCode", "AB3001");
        assertNotNull(cooler);
        assertEquals(outlet.get("UID"), cooler.get("OutletUID"));
        assertEquals("DD 600 Ltr", cooler.get("Type"));
    }
}
