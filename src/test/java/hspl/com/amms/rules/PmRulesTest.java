/*
 * Drives the preventive-maintenance screens through Robolectric, with one test per screen: code
 * entry, confirming outlet details, answering questions and taking photos. Each test sets up what
 * it needs through the database handler, shared preferences or the server helper inherited from
 * AppDriver. It then launches a screen, taps and types into its views, and checks the toasts,
 * dialogs, next started intent and server calls recorded for that step.
 */
package hspl.com.amms.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hspl.com.amms.AppDriver;
import hspl.com.amms.R;
import hspl.com.amms.activities.ConfirmDetailsActivity;
import hspl.com.amms.activities.PMImageActivityOne;
import hspl.com.amms.activities.PMImageActivityTwo;
import hspl.com.amms.activities.PMImageFullScrren;
import hspl.com.amms.activities.PreventiveM_Activity;
import hspl.com.amms.activities.Question_activity;
import hspl.com.amms.activities.ValidateCode_PMActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.model.ConfirmDetails_Model;
import hspl.com.amms.model.M_Cooler;
import hspl.com.amms.model.Question_Model;
import hspl.com.amms.utils.MyPrefrences;

/** The rules preventive maintenance rests on: the code check, the confirmation checks, the question answers and the photo steps. */
public class PmRulesTest extends AppDriver {
    /**
     * The Robolectric application is the Context used for the database handler, the preferences
     * and system services such as LocationManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    /** ValidateCode_PMActivity: an empty code and an unpicked cooler are refused without a call; an unknown code gets the no-details alert and stays. */
    @Test
    public void codeRefusals() {
        // Two coolers go into the cooler master so that the cooler spinner has entries to pick
        // from later.
        new DatabaseHandler(app).addDataCoolerMaster(new ArrayList<>(Arrays.asList(new M_Cooler("SD 220 Ltr"), new M_Cooler("SD 300 Ltr"))));
        // The maintenance home screen is launched with this preference already set to "0";
        // ScanCodeRulesTest sets it the same way before launching the same screen.
        MyPrefrences.setValueInPref(app, "Breakdown Access", "0");
        PreventiveM_Activity pm = launch(PreventiveM_Activity.class);
        // The manual-code card opens the code screen without going through a scan.
        click(pm, R.id.car_manualqrcode);
        ValidateCode_PMActivity validate = next(pm, ValidateCode_PMActivity.class);
        // Continue with an empty field: the empty-code toast comes before any cooler check.
        click(validate, R.id.MRBtnContinue);
        assertEquals("Please enter scan code", ShadowToast.getTextOfLatestToast());
        // A code is typed but no cooler has been picked, so the next check in line, the cooler,
        // refuses.
        type(validate, R.id.MORQRTxtView, "ZZ9999");
        click(validate, R.id.MRBtnContinue);
        assertEquals("Please select cooler", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server; the code-details call count is still zero.
        assertEquals(0, server.count("getcodeDetails"));

        ((Spinner) validate.findViewById(R.id.MORcoolerSpinner)).setSelection(0);
        idle();
        click(validate, R.id.MRBtnContinue);
        // The server does not know this code, so the no-details alert appears and OK dismisses it.
        ok(dialog(validate.getString(R.string.alert_message_pm)));
        // The request did go out, carrying the typed code under ScanCode.
        assertEquals("ZZ9999", server.lastCall("getcodeDetails").get("ScanCode"));
        // After the alert no screen starts and the code screen is not finishing, so the user can
        // correct the code in place.
        assertNull(shadowOf(validate).getNextStartedActivity());
        assertFalse(validate.isFinishing());
    }

    /** ConfirmDetailsActivity: all blank refused, a mobile starting 0-5 refused, no GPS fix refused until GPS is on and OK retried. */
    @Test
    public void confirmDetailsChecks() {
        // GPS is off before launch, so the start-up check shows the high-accuracy prompt whose OK
        // opens location settings.
        LocationManager gps = app.getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // RESULT is one pipe-separated record; its first field, OUT1003, is the outlet UID later
        // passed to the question screen, and the outlet name appears in the form.
        Intent intent = new Intent(app, ConfirmDetailsActivity.class).putExtra("RESULT",
                "OUT1003|Balaji Kirana|SD 220 Ltr|7 Hill View|Next to Water Tank|Sector 9|9876543212|Nashik|Mehta Agencies|");
        ConfirmDetailsActivity confirm = launch(ConfirmDetailsActivity.class, intent);
        ok(dialog("Please Select High Accuracy for GPS Location"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(confirm).getNextStartedActivity().getAction());
        assertTrue(text(confirm).contains("Balaji Kirana"));

        // Blanking mobile, second address line and landmark leaves every editable contact field
        // empty.
        for (int id : new int[]{R.id.input_mobilenumber, R.id.input_address2, R.id.input_landmark}) {
            type(confirm, id, "");
        }
        click(confirm, R.id.lay_continue);
        // One tap is expected to have shown both toasts, the whole-form one and the single-field
        // one.
        assertTrue(ShadowToast.showedToast("Please enter all data!") && ShadowToast.showedToast("Please enter data!"));

        // Landmark is filled again so that only the mobile number can fail next.
        type(confirm, R.id.input_landmark, "Next to Water Tank");
        // 0 and 5 are the two ends of the refused first-digit range 0 to 5, and each gets the same
        // dialog.
        for (String mobile : new String[]{"0987654321", "5987654321"}) {
            type(confirm, R.id.input_mobilenumber, mobile);
            click(confirm, R.id.lay_continue);
            ok(dialog("Mobile number should be starts from 6,7,8 or 9"));
        }
        // 6, the lowest allowed first digit, passes; the next check, the location fix, then
        // refuses because GPS is still off.
        type(confirm, R.id.input_mobilenumber, "6987654321");
        click(confirm, R.id.lay_continue);
        Dialog noFix = dialog(confirm.getString(R.string.alert_location));
        // The location refusal starts nothing; the screen stays.
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // GPS is turned on before OK, so the retried Continue finds a fix.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ok(noFix);
        click(confirm, R.id.lay_continue);
        Intent started = shadowOf(confirm).getNextStartedActivity();
        // With every check passed, the question screen starts with the same outlet UID that came
        // first in RESULT.
        assertEquals(Question_activity.class.getName(), started.getComponent().getClassName());
        assertEquals("OUT1003", started.getStringExtra("OUTLET_UID"));
        // The confirmed details are kept in preferences under CONFIRMDETAILS: the edited mobile
        // and landmark, plus the LATITUDE and LONGITUDE fields inherited from AppDriver.
        ConfirmDetails_Model saved = MyPrefrences.getConfirmDetailsFromPref(app, "CONFIRMDETAILS");
        assertEquals("6987654321|Next to Water Tank|" + LATITUDE + "|" + LONGITUDE,
                saved.getMobileno() + "|" + saved.getLandmark() + "|" + saved.getLatitude() + "|" + saved.getLongitude());
    }

    /** Question_activity: an unknown outlet is refused; empty D, N and T answers are refused; Previous shows the stored answers; the last question (14, T, or 13, D) continues to the photos. */
    @Test
    public void questionAnswers() {
        // OUT9999 is not a known outlet, so the invalid-user alert shows and the counter stays
        // empty.
        Question_activity unknown = launch(Question_activity.class, new Intent(app, Question_activity.class).putExtra("OUTLET_UID", "OUT9999"));
        ok(dialog(unknown.getString(R.string.invalid_user)));
        assertEquals("", ((TextView) unknown.findViewById(R.id.txt_question_count)).getText().toString());

        // Keeps only questions 1, 3 and 14 of the server's QUESTION rows: one of each answer kind
        // the loop uses (radio D, number N, text T).
        server.rows("QUESTION").removeIf(q -> !Arrays.asList("1", "3", "14").contains(q.get("No")));
        Question_activity q = launch(Question_activity.class, new Intent(app, Question_activity.class)
                .putExtra("OUTLET_UID", "OUT1001").putExtra("OUTLET_NAME", "Gupta General Store"));
        TextView count = q.findViewById(R.id.txt_question_count);
        // Questions load asynchronously; the counter reading "1/3" shows that all three arrived.
        waitUntil("the questions", () -> count.getText().toString().equals("1/3"));
        String[] shown = new String[3];
        // answers[i] and fields[i] match question i; answers[0] is never typed, because question 1
        // is answered by tapping radio1, which is stored as "No".
        String[] answers = {"No", "7", "Gasket loose"};
        int[] fields = {R.id.radio1, R.id.input_qno, R.id.input_qname};
        // For each question the loop checks the counter, records the text, tries Next unanswered,
        // checks that the counter did not move, then answers.
        for (int i = 0; i < 3; i++) {
            assertEquals((i + 1) + "/3", count.getText().toString());
            shown[i] = ((TextView) q.findViewById(R.id.txt_question)).getText().toString();
            // The reset makes the toast read next come from this tap rather than from the previous
            // question.
            ShadowToast.reset();
            click(q, R.id.nextquiz);
            assertEquals("Answer is mandatory.", ShadowToast.getTextOfLatestToast());
            assertEquals((i + 1) + "/3", count.getText().toString());
            if (i == 0) {
                click(q, fields[i]);
            } else {
                type(q, fields[i], answers[i]);
            }
            // No Next after the last answer, so the Continue label and the text layout can be
            // checked while still on question 3.
            if (i < 2) {
                click(q, R.id.nextquiz);
            }
        }
        // Each displayed question reads "Q." plus its number, a space and the question text.
        assertEquals("Q.1 Is the cooler clean?|Q.3 Cooler temperature in degrees?|Q.14 Remarks", String.join("|", shown));
        assertEquals("Continue", ((Button) q.findViewById(R.id.nextquiz)).getText().toString());
        assertEquals(View.VISIBLE, q.findViewById(R.id.ln_edtnm).getVisibility());

        // Previous brings back the stored number answer, then the checked radio, so answers
        // survive going back.
        click(q, R.id.previousquiz);
        assertEquals("2/3", count.getText().toString());
        assertEquals("7", ((EditText) q.findViewById(R.id.input_qno)).getText().toString());
        click(q, R.id.previousquiz);
        assertEquals(View.VISIBLE, q.findViewById(R.id.radioGroup).getVisibility());
        assertTrue(((RadioButton) q.findViewById(R.id.radio1)).isChecked());
        // Two taps forward return to the last question, and nothing has started yet; the text
        // answer is typed again before Continue.
        click(q, R.id.nextquiz);
        click(q, R.id.nextquiz);
        assertEquals("3/3", count.getText().toString());
        assertNull(shadowOf(q).getNextStartedActivity());
        type(q, R.id.input_qname, answers[2]);
        click(q, R.id.nextquiz);

        // Continue on the last question opens the first photo screen.
        Intent started = shadowOf(q).getNextStartedActivity();
        assertEquals(PMImageActivityOne.class.getName(), started.getComponent().getClassName());
        List<String> stored = new ArrayList<>();
        // Each answer is stored against its question id (101, 103, 114), the last field of a
        // QUESTION row, as in the seeds below.
        for (Question_Model m : new DatabaseHandler(app).getQuestionList()) {
            stored.add(m.getQuestion_id() + "|" + m.getAnswers());
        }
        assertEquals("101|No, 103|7, 114|Gasket loose", String.join(", ", stored));

        // A second set holding only D questions 12 and 13 checks that finishing on question 13
        // also continues to the photos.
        server.rows("QUESTION").clear();
        server.seedLine("QUESTION|12|Is the cooler away from direct sunlight?|D|112");
        server.seedLine("QUESTION|13|Is the outlet owner satisfied?|D|113");
        Question_activity last = launch(Question_activity.class, new Intent(app, Question_activity.class)
                .putExtra("OUTLET_UID", "OUT1001").putExtra("OUTLET_NAME", "Gupta General Store"));
        waitUntil("two questions", () -> ((TextView) last.findViewById(R.id.txt_question_count)).getText().toString().equals("1/2"));
        // Each question is answered with radio0 and Next; on the second question, Next acts as
        // Continue.
        for (int i = 0; i < 2; i++) {
            click(last, R.id.radio0);
            click(last, R.id.nextquiz);
        }
        assertEquals(PMImageActivityOne.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
    }

    /** PM photo steps: Next without a photo is refused on both screens, a photo gone from disk is refused, a cancelled capture closes the preview. */
    @Test
    public void photoRefusals() throws Exception {
        // Both photo screens are launched with OUTLET_UID in preferences and an empty
        // QuestionListExtra.
        MyPrefrences.setValueInPref(app, "OUTLET_UID", "OUT1001");
        PMImageActivityOne one = launch(PMImageActivityOne.class, new Intent(app, PMImageActivityOne.class)
                .putExtra("QuestionListExtra", new ArrayList<Question_Model>()));
        click(one, R.id.btn_next);
        ok(dialog("Please take Image first."));

        // The camera card starts the full-screen preview for a result; that request is reused to
        // launch the preview by hand.
        click(one, R.id.pmCam_image);
        ShadowActivity.IntentForResult started = shadowOf(one).getNextStartedActivityForResult();
        PMImageFullScrren cancelled = launch(PMImageFullScrren.class, started.intent);
        // On launch the preview itself starts the camera with IMAGE_CAPTURE.
        ShadowActivity.IntentForResult camera = shadowOf(cancelled).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // OK before any capture does nothing, and the preview stays open.
        click(cancelled, R.id.vc_image_ok);
        assertFalse(cancelled.isFinishing());
        // A cancelled camera result closes the preview.
        shadowOf(cancelled).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(cancelled.isFinishing());
        // A second preview, launched from the same request, covers the successful path.
        PMImageFullScrren full = launch(PMImageFullScrren.class, started.intent);
        camera = shadowOf(full).getNextStartedActivityForResult();
        // A small JPEG is written to the preview's image path before the OK result, so the file
        // exists as if the camera had written it.
        try (FileOutputStream out = new FileOutputStream(full.getImagePath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(full).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // OK now finishes the preview, with the saved path in its result under "path".
        click(full, R.id.vc_image_ok);
        assertTrue(full.isFinishing());
        String path = shadowOf(full).getResultIntent().getStringExtra("path");
        // The preview's result is handed back to the first photo screen, which then holds that
        // path.
        shadowOf(one).receiveResult(started.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        idle();
        // Deleting the file after it was taken makes Next refuse with the photo-not-exists dialog.
        assertTrue(new File(path).delete());
        click(one, R.id.btn_next);
        ok(dialog("PM photo not exists.Please click photo again"));

        // The second photo screen refuses Next without a photo in the same way.
        PMImageActivityTwo two = launch(PMImageActivityTwo.class, new Intent(app, PMImageActivityTwo.class)
                .putExtra("QuestionListExtra", new ArrayList<Question_Model>()));
        click(two, R.id.btn_next);
        ok(dialog("Please take Image first."));
        // No refusal in this test led to an upload call.
        assertEquals(0, server.count("upload"));
    }
}
