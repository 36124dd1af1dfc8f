package hspl.com.amms.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Map;

import hspl.com.amms.AppDriver;
import hspl.com.amms.R;
import hspl.com.amms.activities.BreakDownStatusActivity;
import hspl.com.amms.activities.BreakdownCallClosure;
import hspl.com.amms.activities.BreakdownMaintainance;
import hspl.com.amms.activities.HomeScreen;
import hspl.com.amms.activities.Report_Activity;
import hspl.com.amms.activities.VisiFIRList_activity;
import hspl.com.amms.activities.VisiFIR_OutletDetails;
import hspl.com.amms.activities.VisiMissingFIR_activity;

/** Breakdown maintenance, reports and visi missing FIR, each from the home menu. */
public class BreakdownReportFirJobsTest extends AppDriver {

    /** An open ticket is listed, its call details shown, and closed with the master's choices. */
    @Test
    public void breakdownMaintenance() {
        HomeScreen home = login();
        // Row position 2 is the breakdown entry; the next line fails if the menu order changes.
        clickRow(home.findViewById(R.id.rv_home), 2);
        BreakdownMaintainance list = next(home, BreakdownMaintainance.class);
        RecyclerView tickets = list.findViewById(R.id.rv_breakdown);
        // The adapter is set only once the tickets reply arrives, so checking the count before
        // this would see no adapter.
        waitUntil("open tickets", () -> tickets.getAdapter() != null);
        assertEquals(2, tickets.getAdapter().getItemCount());
        // Rows are bound only after a layout, so text(list) would miss them without this.
        layout(list);
        String rows = text(list);
        // text() puts a newline after each TextView, so this exact string also fixes the order of
        // the three fields within one row.
        assertTrue(rows, rows.contains("Ticket No : TK7001\nOutlet Name : Gupta General Store\nIssue : Cooler not cooling\n"));
        assertTrue(rows, rows.contains("Date : 2024-04-01") && rows.contains("Time : 09:15") && rows.contains("Status : open"));
        assertTrue(rows, rows.contains("Ticket No : TK7002") && !rows.contains("TK7003"));
        assertEquals(deviceUid(), server.lastCall("VMSVendor_GetopenTicketsSE").get("UID"));

        clickRow(tickets, 0);
        BreakDownStatusActivity status = next(list, BreakDownStatusActivity.class);
        waitUntil("call details", () -> text(status).contains("Ticket No: TK7001"));
        String details = text(status);
        assertTrue(details, details.contains("Outlet Name: Gupta General Store") && details.contains("Issue: Cooler not cooling")
                && details.contains("Make: Western") && details.contains("Serial No: SN1001"));
        assertEquals("Next", ((TextView) status.findViewById(R.id.lay_next)).getText().toString());
        click(status, R.id.txt_mobilenumber);
        // getSchemeSpecificPart returns the number after "tel:", and trim removes any spaces
        // around it.
        Intent call = shadowOf(status).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("9876543210", call.getData().getSchemeSpecificPart().trim());

        click(status, R.id.lay_next);
        BreakdownCallClosure closure = next(status, BreakdownCallClosure.class);
        assertEquals("Cooler not cooling", ((TextView) closure.findViewById(R.id.txt_issue)).getText().toString());
        // select lays the screen out so that each spinner's listener runs before the next choice
        // is made.
        select(closure, R.id.spinner_action, "Part Replaced");
        select(closure, R.id.spinner_sparepart, "Compressor");
        select(closure, R.id.spinner_reason, "Gas Leakage");
        type(closure, R.id.edt_remark, "Compressor changed");
        click(closure, R.id.lay_submit);
        ok(dialog("Call closed successfully."));
        HomeScreen back = next(closure, HomeScreen.class);
        // The count drops from 2 to 1 on this per-test server, because the visi FIR test sees 2
        // pending before anything is closed.
        waitUntil("one pending call left", () -> text(back).contains("1 Breakdown calls are pending"));

        // This assumes the first TICKET row is TK7001, the ticket closed above.
        Map<String, String> ticket = server.rows("TICKET").get(0);
        assertEquals("close", ticket.get("Status"));
        // Joining the four columns with "|" makes one assertion show every field when any of them
        // differs.
        assertEquals("Part Replaced|Compressor|Gas Leakage|Compressor changed", ticket.get("ActionDone") + "|"
                + ticket.get("SparePart") + "|" + ticket.get("FailureReason") + "|" + ticket.get("Remark"));
        assertEquals(deviceUid(), server.lastCall("AMMS_SETCallClosure").get("UID"));
    }

    /** Today's calls of this device are counted and listed; the spinner filters them by type. */
    @Test
    public void reports() {
        HomeScreen home = login();
        // The date is "yyyy-MM-dd" plus a fixed time, so the seeded calls count as today's
        // whenever the test runs.
        String uid = deviceUid(), today = LocalDate.now() + " 10:00";
        // The field after "CALL" is the call type. The report shows the third line as "Call Type :
        // 5", which the spinner files under Visi Missing FIR.
        server.seedLine("CALL|1|" + uid + "|OUT1001|Gupta General Store|SD 300 Ltr|QR|AB2001|" + today);
        server.seedLine("CALL|2|" + uid + "|OUT1002|Sharma General Store|SD 220 Ltr|QR|AB1002|" + today);
        server.seedLine("CALL|5|" + uid + "|OUT1003|Balaji Kirana|SD 220 Ltr|Outlet closed|V5009|" + today);
        // The calls are seeded before the report opens, so its first TodaysCalls request already
        // returns all three.
        clickRow(home.findViewById(R.id.rv_home), 3);
        Report_Activity report = next(home, Report_Activity.class);
        waitUntil("today's calls", () -> text(report).contains("Todays Calls : 3"));
        assertEquals(uid, server.lastCall("TodaysCalls").get("UID"));
        RecyclerView rows = report.findViewById(R.id.rv_reports);
        assertEquals(3, rows.getAdapter().getItemCount());

        select(report, R.id.reportsCallTypeSpinner, "Visi Missing FIR");
        // This is asserted without waiting, although server calls take seconds, so the filter must
        // run on the loaded list without another request.
        assertEquals(1, rows.getAdapter().getItemCount());
        String shown = text(report);
        assertTrue(shown, shown.contains("Visi Missing FIR=1") && shown.contains("Call Type : 5\nOutlet UID : OUT1003\n"
                + "Outlet Name : Balaji Kirana\nVisicooler : SD 220 Ltr\nTicket No : V5009"));
        select(report, R.id.reportsCallTypeSpinner, "Deployment");
        // None of the seeded types 1 and 2 counts as Deployment, so this filter empties the list
        // and its label shows 0.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(text(report).contains("Deployment=0"));
        select(report, R.id.reportsCallTypeSpinner, "ALL");
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(text(report).contains("ALL=3"));
    }

    /** An outlet found by name, picked from the filtered list, and an FIR filed for one of its coolers. */
    @Test
    public void visiMissingFir() {
        HomeScreen home = login();
        clickRow(home.findViewById(R.id.rv_home), 6);
        VisiMissingFIR_activity search = next(home, VisiMissingFIR_activity.class);
        // The search screen loads the pending count itself. Waiting for it means that request has
        // finished before the search is typed.
        waitUntil("pending calls", () -> text(search).contains("2 Breakdown calls are pending"));
        type(search, R.id.input_name, "General");
        click(search, R.id.lay_search);
        VisiFIRList_activity list = next(search, VisiFIRList_activity.class);
        // The typed text goes to the server unchanged as OutletName.
        assertEquals("General", server.lastCall("SearchOutlet").get("OutletName"));
        RecyclerView outlets = list.findViewById(R.id.rv_outlet_details);
        assertEquals(2, outlets.getAdapter().getItemCount());
        type(list, R.id.outlet_search, "sharma");
        // This has no wait and no layout, so filtering runs at once as the text changes, and
        // lowercase "sharma" must match "Sharma".
        assertEquals(1, outlets.getAdapter().getItemCount());
        layout(list);
        assertTrue(text(list).contains("UID : OUT1002\nOutlet Name : Sharma General Store\n"));
        // Tapping the row's continue text, not the row itself, brings up the confirmation.
        row(outlets, 0).findViewById(R.id.txt_continue).performClick();
        ok(dialog("Do you want to continue with this outlet?"));

        VisiFIR_OutletDetails details = next(list, VisiFIR_OutletDetails.class);
        assertTrue(text(details).contains("Outlet UID : OUT1002"));
        Spinner reasons = details.findViewById(R.id.spinner_reason);
        // The reasons arrive from the server. Choosing before all 4 are loaded would make select
        // throw "not offered".
        waitUntil("FIR reasons", () -> reasons.getCount() == 4);
        // The cooler item reads "type - serial"; only its type part reaches the server, as
        // VisicoolerType below.
        select(details, R.id.spinner_cooler, "DD 600 Ltr - AB1003");
        select(details, R.id.spinner_reason, "Cooler shifted to other outlet");
        type(details, R.id.edt_remark, "Moved next door");
        click(details, R.id.lay_submit);
        ok(dialog("FIR details saved successfully."));
        HomeScreen back = next(details, HomeScreen.class);
        waitUntil("home again", () -> text(back).contains("2 Breakdown calls are pending"));

        Map<String, String> sent = server.lastCall("SetFIRDetailsV1");
        assertEquals(deviceUid() + "|OUT1002|DD 600 Ltr|Cooler shifted to other outlet|Moved next door|V5003",
                sent.get("UID") + "|" + sent.get("OutletUID") + "|" + sent.get("VisicoolerType") + "|" + sent.get("Reason")
                        + "|" + sent.get("Remark") + "|" + sent.get("VisiID"));
        // The FIR adds a CALL row, so the newest row must be type 5 for this outlet with the same
        // VisiID as its reference.
        Map<String, String> reported = server.rows("CALL").get(server.rows("CALL").size() - 1);
        assertEquals("5|OUT1002|V5003", reported.get("Type") + "|" + reported.get("OutletUID") + "|" + reported.get("Ref"));
    }
}
