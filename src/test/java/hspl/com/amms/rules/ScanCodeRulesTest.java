/*
 * Checks the input rules of the outlet registration and maintenance entry screens: scan code
 * shape, cooler choice, outlet search fields, contact fields with mobile numbers, and the rows
 * built from the current-registration reply. Each test logs in or launches a screen directly,
 * enters values, and checks the toast or dialog shown. For refused input it also checks that no
 * server call of the matching kind was recorded. The current helper opens the registration summary
 * for an outlet UID and waits for that screen's own CurrentRegistration call and list adapter.
 */
package hspl.com.amms.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hspl.com.amms.AppDriver;
import hspl.com.amms.R;
import hspl.com.amms.activities.ActivityFinalOutletRegistration;
import hspl.com.amms.activities.ActivityNewOutlet;
import hspl.com.amms.activities.AddOutletRegistrationActivity;
import hspl.com.amms.activities.HomeScreen;
import hspl.com.amms.activities.OutletDetails;
import hspl.com.amms.activities.OutletRegFinalActivity;
import hspl.com.amms.activities.OutletRegistrationActivity;
import hspl.com.amms.activities.PreventiveM_Activity;
import hspl.com.amms.activities.ValidateCodeActivity;
import hspl.com.amms.activities.ValidateCode_PMActivity;
import hspl.com.amms.utils.MyPrefrences;

/** Rules the registration jobs rest on: scan codes, cooler choice, search fields, mobile numbers, reply rows. */
public class ScanCodeRulesTest extends AppDriver {

    /** Registration passes a scan on unchecked; Continue refuses bad codes, an unchosen cooler, then a registered code. */
    @Test
    public void validateCodeRefusesBadCodesUnchosenCoolerAndRegisteredCode() {
        // Logs in and opens the first home row, which leads to the outlet registration start.
        HomeScreen home = login();
        clickRow(home.findViewById(R.id.rv_home), 0);
        OutletRegistrationActivity start = next(home, OutletRegistrationActivity.class);
        // An empty scan result gives a toast and starts no screen.
        scan(start, R.id.car_scanqrcode, "");
        assertEquals("Result Not Found", ShadowToast.getTextOfLatestToast());
        // Registration does not check the code on arrival: a lower-case code goes to the code
        // screen as scanned and is refused only on Continue.
        scan(start, R.id.car_scanqrcode, "ab1234");
        ValidateCodeActivity validate = next(start, ValidateCodeActivity.class);
        assertEquals("ab1234", ((TextView) validate.findViewById(R.id.MORQRTxtView)).getText().toString());
        click(validate, R.id.MRBtnContinue);
        ok(dialog("This QR Code is Invalid"));
        type(validate, R.id.MORQRTxtView, "");
        click(validate, R.id.MRBtnContinue);
        ok(dialog("Please enter scan code"));
        // Too short, a digit among the letters, a letter among the digits: each is refused on the
        // device.
        for (String bad : new String[]{"AB123", "A11234", "AB12C4"}) {
            type(validate, R.id.MORQRTxtView, bad);
            click(validate, R.id.MRBtnContinue);
            ok(dialog("This QR Code is Invalid"));
        }
        // Both codes pass the shape check and stop at the cooler check instead.
        for (String good : new String[]{"2014", "AB1234X"}) {
            ShadowToast.reset();
            type(validate, R.id.MORQRTxtView, good);
            click(validate, R.id.MRBtnContinue);
            assertEquals("Please select cooler", ShadowToast.getTextOfLatestToast());
        }
        // None of these codes reached the server's scan-code check.
        assertEquals(0, server.count("CheckScanCode"));

        // With a cooler chosen, the server reports this code as tied to an outlet, and the dialog
        // names that outlet and asks whether to continue.
        select(validate, R.id.MORcoolerSpinner, "SD 220 Ltr");
        type(validate, R.id.MORQRTxtView, "AB1001");
        click(validate, R.id.MRBtnContinue);
        Dialog refusal = dialog("QR Code already registered with outlet OUT1001");
        assertTrue(text(refusal.getWindow().getDecorView()).contains("Do you want to continue with the registration?"));
        // Cancel stops registration and no screen starts, yet the chosen cooler name is already
        // saved under COOLERNAME.
        refusal.findViewById(R.id.button_cancel).performClick();
        idle();
        assertNull(shadowOf(validate).getNextStartedActivity());
        assertEquals("AB1001", server.lastCall("CheckScanCode").get("ScanCode"));
        assertEquals("SD 220 Ltr", MyPrefrences.getValueFromPref(validate, "COOLERNAME", ""));
    }

    /** Maintenance checks a scan at once and, unlike registration, takes small letters. */
    @Test
    public void maintenanceScanIsCheckedOnArrival() {
        // The same preference is set as in the maintenance code test before this screen is
        // launched.
        MyPrefrences.setValueInPref(RuntimeEnvironment.getApplication(), "Breakdown Access", "0");
        PreventiveM_Activity pm = launch(PreventiveM_Activity.class);
        scan(pm, R.id.car_scanqrcode, "");
        assertEquals("Result Not Found", ShadowToast.getTextOfLatestToast());
        // A short code and a code with a digit among the letters are refused at once, and no
        // screen starts.
        for (String bad : new String[]{"AB12", "A11234"}) {
            scan(pm, R.id.car_scanqrcode, bad);
            ok(dialog("QR Code is Invalid"));
            assertNull(shadowOf(pm).getNextStartedActivity());
        }
        // Lower case is accepted here and the code is passed on to the maintenance code screen.
        scan(pm, R.id.car_scanqrcode, "ab1234");
        Intent started = shadowOf(pm).getNextStartedActivity();
        assertEquals(ValidateCode_PMActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ab1234", started.getStringExtra(""));
    }

    /** A name under 4 letters is refused without a UID; no match is reported; a UID alone finds one outlet. */
    @Test
    public void searchFieldsAndReplies() {
        AddOutletRegistrationActivity search = launch(AddOutletRegistrationActivity.class);
        // Three letters are one short of the four-letter minimum, so the search is refused without
        // a SearchOutlet call.
        type(search, R.id.input_name, "abc");
        click(search, R.id.lay_search);
        assertEquals("Enter minimum 4 characters of outletName", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count("SearchOutlet"));

        // Four letters pass; with no match a dialog appears and no screen starts.
        type(search, R.id.input_name, "Zzzz");
        click(search, R.id.lay_search);
        ok(dialog("No matching outlet found"));
        assertNull(shadowOf(search).getNextStartedActivity());

        // With the name cleared and the UID filled, the search sends the UID with an empty name,
        // one outlet is listed, and the new-outlet layout is hidden.
        type(search, R.id.input_name, "");
        type(search, R.id.input_uid, "OUT1003");
        click(search, R.id.lay_search);
        OutletDetails outlets = next(search, OutletDetails.class);
        assertEquals("OUT1003", server.lastCall("SearchOutlet").get("OutletUID"));
        assertEquals("", server.lastCall("SearchOutlet").get("OutletName"));
        RecyclerView list = outlets.findViewById(R.id.rv_outlet_details);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0)).contains("Balaji Kirana"));
        assertEquals(View.GONE, outlets.findViewById(R.id.lay_newoutlet).getVisibility());
    }

    /** Both registration forms refuse empty contact fields and a mobile number starting 0-5, before sending. */
    @Test
    public void contactChecksRefuseBeforeSending() {
        login();
        // The final form loads OUT1001 for QR registration; the wait ends once its mobile number
        // is shown.
        ActivityFinalOutletRegistration fin = launch(ActivityFinalOutletRegistration.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityFinalOutletRegistration.class)
                        .putExtra("OUTLETUID_FORDETAILS", "OUT1001").putExtra("REGISTRATION_TYPE", "QR"));
        waitUntil("outlet details", () -> text(fin).contains("9876543210"));
        type(fin, R.id.input_mobilenumber, "");
        type(fin, R.id.input_address2, "");
        type(fin, R.id.input_landmark, "");
        click(fin, R.id.lay_submit);
        assertEquals("Please enter all data!", ShadowToast.getTextOfLatestToast());
        // First digits 5 and 0 both fall in the refused range and are refused by dialog.
        for (String mobile : new String[]{"5876543210", "0876543210"}) {
            type(fin, R.id.input_mobilenumber, mobile);
            click(fin, R.id.lay_submit);
            ok(dialog("Mobile number should be starts from 6,7,8 or 9"));
        }

        // The new-outlet form checks in order: outlet name, RD choice, the other contact fields,
        // then the mobile number.
        ActivityNewOutlet form = launch(ActivityNewOutlet.class);
        click(form, R.id.lay_submit);
        assertEquals("Please enter outlet name", ShadowToast.getTextOfLatestToast());
        type(form, R.id.input_outletname, "Laxmi Dairy");
        click(form, R.id.lay_submit);
        assertEquals("Please select RD", ShadowToast.getTextOfLatestToast());
        select(form, R.id.spn_rd, "Sharma Distributors");
        click(form, R.id.lay_submit);
        assertEquals("Please enter all data!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.input_mobilenumber, "4123456789");
        click(form, R.id.lay_submit);
        ok(dialog("Mobile number should be starts from 6,7,8 or 9"));
        // Neither kind of registration call was made.
        assertEquals(0, server.count("RegisterOutlet") + server.count("SetNewOutletRegistration"));
    }

    /** A lone "New" reply gives one New row; "~" records give QR rows whose tap keeps that row's code; other text is shown. */
    @Test
    public void currentRegistrationRows() {
        // OUT1003's reply gives a single New row, with empty lines where cooler, date and code
        // would be.
        OutletRegFinalActivity lone = current("OUT1003");
        RecyclerView rows = lone.findViewById(R.id.rv_outletReg);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("New\n\n\n", text(row(rows, 0)));
        clickRow(rows, 0);
        Intent started = shadowOf(lone).getNextStartedActivity();
        assertEquals(ActivityFinalOutletRegistration.class.getName(), started.getComponent().getClassName());
        assertEquals("New", started.getStringExtra("REGISTRATION_TYPE"));
        assertEquals("OUT1003", started.getStringExtra("OUTLETUID_FORDETAILS"));

        // OUT1002 gives two QR rows, each with cooler, date and code, followed by a New row.
        OutletRegFinalActivity many = current("OUT1002");
        rows = many.findViewById(R.id.rv_outletReg);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("SD 220 Ltr\n2024-01-12\nAB1002\n", text(row(rows, 0)));
        assertEquals("DD 600 Ltr\n2024-01-12\nAB1003\n", text(row(rows, 1)));
        assertEquals("New\n\n\n", text(row(rows, 2)));
        // Tapping the first QR row starts the final form in QR mode and stores that row's code as
        // OLDSCANCODE.
        clickRow(rows, 0);
        assertEquals("QR", shadowOf(many).getNextStartedActivity().getStringExtra("REGISTRATION_TYPE"));
        assertEquals("AB1002", MyPrefrences.getValueFromPref(many, "OLDSCANCODE", ""));

        // An unknown UID gives the invalid-outlet dialog and an empty list.
        OutletRegFinalActivity unknown = current("OUT9999");
        dialog("Invalid Outlet");
        assertEquals(0, ((RecyclerView) unknown.findViewById(R.id.rv_outletReg)).getAdapter().getItemCount());
    }

    private OutletRegFinalActivity current(String outletUID) {
        // Counting calls before launch lets the wait tell this screen's request apart from earlier
        // ones.
        int before = server.count("CurrentRegistration");
        OutletRegFinalActivity screen = launch(OutletRegFinalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OutletRegFinalActivity.class).putExtra("OUTLETUID", outletUID));
        RecyclerView rows = screen.findViewById(R.id.rv_outletReg);
        waitUntil("current registrations", () -> server.count("CurrentRegistration") > before && rows.getAdapter() != null);
        return screen;
    }
}
