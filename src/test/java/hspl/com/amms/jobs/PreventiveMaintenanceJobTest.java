/*
 * Runs one preventive maintenance visit through the app's screens against the AppDriver test
 * server: manual code entry, detail confirmation with contact fields, a 14-question checklist, two
 * photo screens, a review list and submit. answerAll both answers the checklist and builds the
 * QuestionID|Answer records that the submit call must carry, so the sent PMData is compared
 * against exactly what the UI was given. Photo names are built from the outlet code and
 * AppUtils.getDate(), and the same names are expected in the confirmation dialogs, in the sent
 * ImagePath fields and as stored server files. The last checks cover the OUTLET and CALL rows the
 * submit leaves.
 */
package hspl.com.amms.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hspl.com.amms.AppDriver;
import hspl.com.amms.R;
import hspl.com.amms.activities.ConfirmDetailsActivity;
import hspl.com.amms.activities.HomeScreen;
import hspl.com.amms.activities.PMImageActivityOne;
import hspl.com.amms.activities.PMImageActivityTwo;
import hspl.com.amms.activities.PreventiveM_Activity;
import hspl.com.amms.activities.Question_activity;
import hspl.com.amms.activities.QusetionList_activity;
import hspl.com.amms.activities.ValidateCode_PMActivity;
import hspl.com.amms.utils.AppUtils;

/** Preventive maintenance, from the home menu through the real screens to the saved PM. */
public class PreventiveMaintenanceJobTest extends AppDriver {
    /**
     * Server folder for the PM photos; the stored path is this prefix plus the name shown in the
     * dialog.
     */
    private static final String FOLDER = "HHImages/AMMSimages/";

    /** AB1001 is entered, the details confirmed, 14 questions answered, two photos uploaded and the PM saved. */
    @Test
    public void preventiveMaintenance() throws Exception {
        HomeScreen home = login();
        clickRow(home.findViewById(R.id.rv_home), 1);
        PreventiveM_Activity pm = next(home, PreventiveM_Activity.class);
        click(pm, R.id.car_manualqrcode);
        ValidateCode_PMActivity validate = next(pm, ValidateCode_PMActivity.class);
        type(validate, R.id.MORQRTxtView, "AB1001");
        ((Spinner) validate.findViewById(R.id.MORcoolerSpinner)).setSelection(1);
        idle();
        click(validate, R.id.MRBtnContinue);

        ConfirmDetailsActivity confirm = next(validate, ConfirmDetailsActivity.class);
        // The fix is set on the confirm screen, ahead of the submit that sends Latitude and
        // Longitude.
        gpsFix();
        String details = text(confirm);
        assertTrue(details, details.contains("Gupta General Store") && details.contains("SD 300 Ltr")
                && details.contains("12 Station Road") && details.contains("2024-03-15"));
        type(confirm, R.id.input_mobilenumber, "9812345670");
        type(confirm, R.id.input_landmark, "Near Axis Bank");
        click(confirm, R.id.lay_continue);

        Question_activity questions = next(confirm, Question_activity.class);
        List<String> expected = answerAll(questions);

        PMImageActivityOne one = next(questions, PMImageActivityOne.class);
        // The expected name is the outlet code, the date from AppUtils.getDate() and _PM_1.jpg, so
        // it follows the app's own date format rather than one fixed here.
        String photo1 = "OUT1001_" + AppUtils.getDate() + "_PM_1.jpg";
        photo(one, R.id.pmCam_image);
        click(one, R.id.btn_next);
        ok(dialog(photo1));
        PMImageActivityTwo two = next(one, PMImageActivityTwo.class);
        String photo2 = "OUT1001_" + AppUtils.getDate() + "_PM_2.jpg";
        photo(two, R.id.pmCam_image);
        click(two, R.id.btn_next);
        ok(dialog(photo2));

        QusetionList_activity review = next(two, QusetionList_activity.class);
        String shown = text(review);
        // The review shows each question as "Q.n text" with "Ans: value" on the next line; only
        // the first and the fourteenth are checked.
        assertTrue(shown, shown.contains("Q.1 Is the cooler clean?\nAns: Yes") && shown.contains("Q.14 Remarks\nAns: Cooler in good shape"));
        click(review, R.id.btn_submit);
        ok(dialog("PM data saved successfully"));
        next(review, HomeScreen.class);

        Map<String, String> sent = server.lastCall("SetPMDataNew_V1");
        // Records are joined with ~ in question order, so PMData must equal answerAll's list
        // exactly.
        assertEquals(String.join("~", expected), sent.get("PMData"));
        // Seven sent fields are compared as one pipe-joined string, with UID expected to be the
        // DeviceID of the server's first DEVICE row.
        assertEquals(server.rows("DEVICE").get(0).get("DeviceID") + "|QR|AB1001|OUT1001|SD 300 Ltr|9812345670|Near Axis Bank",
                String.join("|", sent.get("UID"), sent.get("Scanwith"), sent.get("ScanCode"), sent.get("OutletUID"),
                        sent.get("VisicoolerType"), sent.get("MobileNo"), sent.get("LandMark")));
        assertEquals(String.valueOf(LATITUDE), sent.get("Latitude"));
        assertEquals(String.valueOf(LONGITUDE), sent.get("Longitude"));
        assertEquals(photo1, sent.get("ImagePath1"));
        assertEquals(photo2, sent.get("ImagePath2"));
        assertNotNull(server.file(FOLDER + photo1));
        assertNotNull(server.file(FOLDER + photo2));
        // waitUntil polls until two downloads are recorded, and the last of them is expected to be
        // the second sample image.
        waitUntil("the two sample images", () -> server.count("download") == 2);
        assertEquals("apiimages/sample2.jpg", server.lastCall("download").get("path"));
        assertEquals("AB1001", server.lastCall("getcodeDetails").get("ScanCode"));
        Map<String, String> outlet = server.rows("OUTLET").get(0);
        // Submitting is expected to stamp today's date as LastPM on the first OUTLET row and store
        // the mobile number typed on the confirm screen.
        assertEquals(LocalDate.now().toString(), outlet.get("LastPM"));
        assertEquals("9812345670", outlet.get("Mobile"));
        // The newest CALL row must hold type 2, the outlet and the scanned code, with a Date
        // starting with today's date.
        Map<String, String> call = server.rows("CALL").get(server.rows("CALL").size() - 1);
        assertEquals("2|OUT1001|AB1001", call.get("Type") + "|" + call.get("OutletUID") + "|" + call.get("Ref"));
        assertTrue(call.get("Date").startsWith(LocalDate.now().toString()));
    }

    /** Answers each question as its type asks (D yes/no in turn, N a number, T text); returns QuestionID|Answer records. */
    private static List<String> answerAll(Question_activity screen) {
        TextView count = screen.findViewById(R.id.txt_question_count);
        // Answering starts only once the counter reads 1/14, so the first question is on screen.
        waitUntil("the first question", () -> count.getText().toString().equals("1/14"));
        List<String> records = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            assertEquals((i + 1) + "/14", count.getText().toString());
            String answer;
            // The question type is read from which input is visible: the radio group for yes/no,
            // the number box next, otherwise the text box.
            if (screen.findViewById(R.id.radioGroup).getVisibility() == View.VISIBLE) {
                // Yes/no answers follow the index: i % 3 == 1 gives No, so yes/no questions at
                // indexes 1, 4, 7, 10 and 13 answer No and the rest Yes.
                answer = i % 3 == 1 ? "No" : "Yes";
                click(screen, answer.equals("Yes") ? R.id.radio0 : R.id.radio1);
            } else if (screen.findViewById(R.id.ln_edtno).getVisibility() == View.VISIBLE) {
                // A number answer is i + 2; the question at index 5, counter 6/14, gets 7.
                answer = String.valueOf(i + 2);
                type(screen, R.id.input_qno, answer);
            } else {
                answer = "Cooler in good shape";
                type(screen, R.id.input_qname, answer);
            }
            // Question IDs are expected to run 101 to 114 in display order; index 0 gives
            // 101|answer.
            records.add((101 + i) + "|" + answer);
            click(screen, R.id.nextquiz);
        }
        return records;
    }
}
