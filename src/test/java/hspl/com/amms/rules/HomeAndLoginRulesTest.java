/*
 * Covers the screens around the work flows: SplashActivity's device registration and version
 * check, LoginActivity's password and master download rules, and the home menu's access flags. It
 * also covers breakdown status and closure, the missing-FIR search and form, and the daily report.
 * Tests pick the phone's IMEI through Robolectric's TelephonyManager shadow or write a device UID
 * row with registered(). They seed or edit rows on the inherited test server and read its call
 * counts and last call parameters. Most refusals are checked twice: by the dialog or toast text
 * and by a zero count for the server method that would have come next.
 */
package hspl.com.amms.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import hspl.com.amms.AppDriver;
import hspl.com.amms.R;
import hspl.com.amms.activities.BreakDownStatusActivity;
import hspl.com.amms.activities.BreakdownCallClosure;
import hspl.com.amms.activities.BreakdownMaintainance;
import hspl.com.amms.activities.HomeScreen;
import hspl.com.amms.activities.LoginActivity;
import hspl.com.amms.activities.OutletRegistrationActivity;
import hspl.com.amms.activities.Report_Activity;
import hspl.com.amms.activities.SplashActivity;
import hspl.com.amms.activities.VisiFIRList_activity;
import hspl.com.amms.activities.VisiFIR_OutletDetails;
import hspl.com.amms.activities.VisiMissingFIR_activity;
import hspl.com.amms.adapter.BreakdownMaintainanceAdapter;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.model.ActionData;
import hspl.com.amms.model.BreakdownResponse;
import hspl.com.amms.model.DeviceUIDModel;
import hspl.com.amms.model.M_Reason;
import hspl.com.amms.model.M_SparePart;
import hspl.com.amms.utils.MyPrefrences;

/** Start-up, login, home access, the breakdown / FIR form refusals and the reply branches they rest on. */
public class HomeAndLoginRulesTest extends AppDriver {
    /**
     * JUnit 4 builds a new instance for each test, so these fields point at that test's
     * application and database.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHandler db = new DatabaseHandler(app);

    /** An unknown phone is refused at registration, an unknown device at the version check; an old version is told to update. */
    @Test
    public void splashRefusesUnknownDeviceAndOldVersion() {
        // An IMEI the server does not know, so registration is refused.
        String imei = "356938035640001";
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(imei);
        SplashActivity first = launch(SplashActivity.class);
        // The dialog is found by its prefix; its full text ends with the UID the app generated and
        // stored, read back from the database.
        Dialog refused = dialog("Please set this DeviceID : ");
        String uid = db.getDEVICEUID();
        assertTrue(text(refused.getWindow().getDecorView()).contains("Please set this DeviceID : " + uid));
        // The registration call sends IMEI and UID joined by a pipe, and the version check is not
        // reached.
        assertEquals(imei + "|" + uid, server.lastCall("AMMS_SetDeviceUID").get("Strarraysqlparavalue"));
        assertEquals(0, server.count("HH_CheckVersionV1"));
        ok(refused);
        assertTrue(first.isFinishing());

        // A second start with the stored row skips registration (still one call) and is refused at
        // the version check, which sends that same UID.
        SplashActivity second = launch(SplashActivity.class);
        ok(dialog("Please set this DeviceID : " + uid));
        assertEquals(uid, server.lastCall("HH_CheckVersionV1").get("UserID"));
        assertEquals(1, server.count("AMMS_SetDeviceUID"));
        assertTrue(second.isFinishing());

        // Seeding the device on the server lets the version check get past the device, and the
        // server's version row set to 1.0.12 draws the update prompt.
        server.seedLine("DEVICE|" + imei + "|" + uid + "|pw|11111|SE103");
        server.rows("VERSION").get(0).put("Version", "1.0.12");
        SplashActivity third = launch(SplashActivity.class);
        Dialog update = dialog("New update available.Please update your app.");
        // The OK button is relabelled Update, and pressing it starts a view intent for the app's
        // store page and finishes the splash.
        assertEquals("Update", ((TextView) update.findViewById(R.id.button_ok)).getText().toString());
        ok(update);
        Intent store = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=hspl.com.amms", store.getDataString());
        assertTrue(third.isFinishing());
    }

    /** Empty and wrong passwords are refused; masters are downloaded again only when the server date changed. */
    @Test
    public void loginRulesAndMasterDownload() {
        // With the device seeded, the splash passes and moves on to login.
        LoginActivity login = next(launch(SplashActivity.class), LoginActivity.class);
        // An empty password is refused on the phone, with no login call.
        click(login, R.id.btn_continue);
        ok(dialog("Enter password"));
        assertEquals(0, server.count("HH_CheckUserLoginv1"));
        type(login, R.id.input_password, "wrong1");
        pause();
        click(login, R.id.btn_continue);
        waitUntil("the invalid user toast", () -> "Invalid user".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password reaches the server as the PW parameter and ends in a toast, with no
        // next screen.
        assertEquals("wrong1", server.lastCall("HH_CheckUserLoginv1").get("PW"));
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.input_password, PASSWORD);
        pause();
        click(login, R.id.btn_continue);
        next(login, HomeScreen.class);
        // The first login downloads masters once, which fills three action rows.
        assertEquals(1, server.count("AMMS_MasterData"));
        assertEquals(3, db.getAction().size());

        // A second login on the same day shows the device UID in the IMEI field. The login count
        // reaches 3, the wrong attempt included, and no new master download is made.
        LoginActivity again = launch(LoginActivity.class);
        assertEquals(db.getDEVICEUID(), ((TextView) again.findViewById(R.id.input_imei)).getText().toString());
        type(again, R.id.input_password, PASSWORD);
        click(again, R.id.btn_continue);
        next(again, HomeScreen.class);
        assertEquals(3, server.count("HH_CheckUserLoginv1"));
        assertEquals(1, server.count("AMMS_MasterData"));

        // An old stored server date makes the next login download the masters again and store
        // today's date.
        MyPrefrences.setValueInPref(app, "ServerDate", "2024-01-01");
        LoginActivity nextDay = launch(LoginActivity.class);
        type(nextDay, R.id.input_password, PASSWORD);
        click(nextDay, R.id.btn_continue);
        HomeScreen home = next(nextDay, HomeScreen.class);
        waitUntil("the home screen's pending calls", () -> text(home).contains("Breakdown calls are pending"));
        assertEquals(2, server.count("AMMS_MasterData"));
        assertEquals(LocalDate.now().toString(), MyPrefrences.getValueFromPref(app, "ServerDate", ""));
        // Still three actions, so the second download does not add to the ones already stored.
        assertEquals(3, db.getAction().size());
    }

    /** The second device's flags 10100 close PM, Reports and Deployment and open Registration and Breakdown. */
    @Test
    public void homeGatesEntriesByTheUsersFlags() {
        // A second device, whose flags differ from the first.
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("356938035643817");
        LoginActivity login = next(launch(SplashActivity.class), LoginActivity.class);
        type(login, R.id.input_password, "amms456");
        click(login, R.id.btn_continue);
        HomeScreen home = next(login, HomeScreen.class);
        // The flags are kept as a list in preferences; indexes 0 and 2 hold 1.
        assertEquals(List.of("1", "0", "1", "0", "0"), MyPrefrences.getArray(app, new ArrayList<>()));
        RecyclerView menu = home.findViewById(R.id.rv_home);
        // Rows 1, 3 and 4 match the 0 flags at those indexes and are refused without starting a
        // screen; rows 2 and 0 match the 1s and open.
        for (int closed : new int[]{1, 3, 4}) {
            clickRow(menu, closed);
            ok(dialog("This Option is not enabled for you"));
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        clickRow(menu, 2);
        assertEquals(BreakdownMaintainance.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        clickRow(menu, 0);
        assertEquals(OutletRegistrationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The home line then counts only this device's one pending call, where the first device
        // sees two.
        waitUntil("its own pending call", () -> text(home).contains("1 Breakdown calls are pending"));
    }

    /** A closed ticket ends at OK; the closure form refuses each "Select", shows a refusal, and says when no reply came; a recycled row loses the closed colour. */
    @Test
    public void breakdownClosedTicketAndClosureRefusals() {
        registered("911223344556677");
        // A status screen for ticket TK7003 marked closed.
        BreakDownStatusActivity status = launch(BreakDownStatusActivity.class, new Intent(app, BreakDownStatusActivity.class)
                .putExtra("TicketNo", "TK7003").putExtra("Status", "close"));
        waitUntil("call details", () -> text(status).contains("Ticket No: TK7003"));
        // For a closed ticket the next button reads OK and only finishes the screen.
        assertEquals("OK", ((TextView) status.findViewById(R.id.lay_next)).getText().toString());
        click(status, R.id.lay_next);
        assertTrue(status.isFinishing());
        assertNull(shadowOf(status).getNextStartedActivity());

        // One row in each master gives each spinner a choice besides its Select entry.
        db.addDataAction(new ArrayList<>(List.of(new ActionData("Gas Refilled"))));
        db.addDataSparePartMaster(new ArrayList<>(List.of(new M_SparePart("Thermostat"))));
        db.addDataReasonMaster(new ArrayList<>(List.of(new M_Reason("Electrical Fault"))));
        // The closure form takes the ticket number from preferences and the issue from an extra.
        MyPrefrences.setValueInPref(app, "TicketNo", "TK7003");
        BreakdownCallClosure closure = launch(BreakdownCallClosure.class,
                new Intent(app, BreakdownCallClosure.class).putExtra("Issue", "Door not closing"));
        // Each spinner left at Select is refused in turn, action, spare part, then reason, before
        // any closure call.
        click(closure, R.id.lay_submit);
        ok(dialog("Please select action done"));
        select(closure, R.id.spinner_action, "Gas Refilled");
        click(closure, R.id.lay_submit);
        ok(dialog("Please select spare part"));
        select(closure, R.id.spinner_sparepart, "Thermostat");
        click(closure, R.id.lay_submit);
        ok(dialog("Please select failure reason"));
        assertEquals(0, server.count("AMMS_SETCallClosure"));
        select(closure, R.id.spinner_reason, "Electrical Fault");
        click(closure, R.id.lay_submit);
        // The server refuses the closure, and its third ticket row keeps the ActionDone it was
        // seeded with.
        ok(dialog("Ticket already closed"));
        assertEquals("Repaired On Site", server.rows("TICKET").get(2).get("ActionDone"));
        // With the server stopped, the same submit gets the no-reply dialog and stays on the form.
        server.stop();
        click(closure, R.id.lay_submit);
        ok(dialog("No reply from server. Please try again."));
        assertNull(shadowOf(closure).getNextStartedActivity());

        // Two tickets, closed then open, are bound to one recycled view holder: the closed one
        // paints the card green, and the open one must paint it white again.
        ArrayList<BreakdownResponse> tickets = new ArrayList<>();
        for (String state : new String[]{"close", "open"}) {
            BreakdownResponse ticket = new BreakdownResponse();
            ticket.setCallStatus(state);
            ticket.setDateTime("2024-04-01 09:15");
            tickets.add(ticket);
        }
        // A no-op click listener, since only the binding is checked.
        RecyclerView.Adapter rows = new BreakdownMaintainanceAdapter(tickets, app, item -> { });
        // A FrameLayout serves as the parent for inflating the row; the row's root view is the
        // card.
        RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(app), 0);
        CardView card = (CardView) row.itemView;
        rows.bindViewHolder(row, 0);
        assertEquals(app.getColor(R.color.md_green_500), card.getCardBackgroundColor().getDefaultColor());
        rows.bindViewHolder(row, 1);
        assertEquals(Color.WHITE, card.getCardBackgroundColor().getDefaultColor());
    }

    /** The FIR search refuses bad input before any call, reports no match, lists a lone outlet without a beat; the FIR form refuses each "Select". */
    @Test
    public void firSearchAndFormRefusals() {
        registered("911223344556677");
        MyPrefrences.setValueInPref(app, "Breakdown Access", "0");
        VisiMissingFIR_activity search = launch(VisiMissingFIR_activity.class);
        // Each triple is a mobile number, an outlet name and the expected toast: a number starting
        // with 5 fails before the length check, and the 3-letter name fails the 4-character
        // minimum.
        String[][] refusals = {{"5876543210", "", "Mobile number should be starts from 6,7,8 or 9"},
                {"98765", "", "Mobile number should be 10 digits"}, {"", "Gup", "Enter minimum 4 characters of outletName"}};
        for (String[] r : refusals) {
            type(search, R.id.input_mobilenumber, r[0]);
            type(search, R.id.input_name, r[1]);
            click(search, R.id.lay_search);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refusals reached the search call.
        assertEquals(0, server.count("SearchOutlet"));
        type(search, R.id.input_name, "Nowhere Shop");
        click(search, R.id.lay_search);
        ok(dialog("No matching outlet found."));
        assertNull(shadowOf(search).getNextStartedActivity());
        // Seeds one outlet that matches Ganesh, so the search returns a single row and goes
        // straight to the list.
        server.seedLine("OUTLET|OUT1009|Ganesh Stores|C1009|9876543219||1 Main Road|||Pune|411009|Maharashtra|RD01|Sharma Distributors||Ganesh|");
        type(search, R.id.input_name, "Ganesh");
        click(search, R.id.lay_search);
        VisiFIRList_activity list = next(search, VisiFIRList_activity.class);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_outlet_details)).getAdapter().getItemCount());
        // Lays out the list so the bound row text can be read.
        layout(list);
        assertTrue(text(list).contains("UID : OUT1009\nOutlet Name : Ganesh Stores\n"));

        // The FIR form for outlet OUT1001.
        VisiFIR_OutletDetails form = launch(VisiFIR_OutletDetails.class,
                new Intent(app, VisiFIR_OutletDetails.class).putExtra("OUTLETUID", "OUT1001"));
        // Four entries in the reason spinner show that the reasons have loaded.
        waitUntil("FIR reasons", () -> ((Spinner) form.findViewById(R.id.spinner_reason)).getCount() == 4);
        click(form, R.id.lay_submit);
        ok(dialog("Please select visicooler"));
        // Cooler entries read as cooler name, a dash, then scan code.
        select(form, R.id.spinner_cooler, "SD 300 Ltr - AB1001");
        click(form, R.id.lay_submit);
        ok(dialog("Please select FIR reason"));
        // Neither refusal reached the FIR save call.
        assertEquals(0, server.count("SetFIRDetailsV1"));
    }

    /** Today's calls: none gives a count of 0; a single record is listed alone; "INVALID|||" for an unknown device shows "Invalid user". */
    @Test
    public void reportReplyBranches() {
        registered("911223344556677");
        Report_Activity none = launch(Report_Activity.class);
        // With no calls seeded, the report shows a count of 0 and an empty list.
        waitUntil("no calls", () -> text(none).contains("Todays Calls : 0"));
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rv_reports)).getAdapter().getItemCount());
        // Seeds one call dated today for this device, so the next report counts 1.
        server.seedLine("CALL|5|911223344556677|OUT1001|Gupta General Store|SD 300 Ltr|Outlet closed|V5001|" + LocalDate.now() + " 09:00");
        Report_Activity one = launch(Report_Activity.class);
        waitUntil("one call", () -> text(one).contains("Todays Calls : 1"));
        RecyclerView rows = one.findViewById(R.id.rv_reports);
        assertEquals(1, rows.getAdapter().getItemCount());
        layout(one);
        // A row lists call type, outlet UID, outlet name, cooler and ticket number, one per line.
        assertTrue(text(one).contains("Call Type : 5\nOutlet UID : OUT1001\nOutlet Name : Gupta General Store\n"
                + "Visicooler : SD 300 Ltr\nTicket No : V5001"));

        // An unknown UID gets the INVALID reply: an error dialog saying Invalid user, a count of
        // 0, and the UID sent as the UID parameter.
        registered("900000000000001");
        Report_Activity unknown = launch(Report_Activity.class);
        Dialog invalid = dialog("Invalid user");
        assertTrue(text(invalid.getWindow().getDecorView()).contains("Error"));
        assertTrue(text(unknown).contains("Todays Calls : 0"));
        assertEquals("900000000000001", server.lastCall("TodaysCalls").get("UID"));
    }

    /**
     * Replaces any device row with one for the given UID under the inherited IMEI, so getDEVICEUID
     * returns that UID.
     */
    private void registered(String uid) {
        db.dropLoginDetails();
        db.addDataDeviceUID(new DeviceUIDModel("", "", IMEI, uid));
    }
}
