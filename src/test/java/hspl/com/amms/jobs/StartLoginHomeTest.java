/*
 * Logs in through the inherited login helper, waits for the home screen's breakdown line to
 * mention pending calls, then checks its exact wording and that master data was requested once.
 */
package hspl.com.amms.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import hspl.com.amms.AppDriver;
import hspl.com.amms.R;
import hspl.com.amms.activities.HomeScreen;

/** Start-up and device registration, login and master data, the home menu. */
public class StartLoginHomeTest extends AppDriver {
    @Test
    public void startLoginAndHome() {
        HomeScreen home = login();
        // The text fills in after the screen opens, so the wait looks only for the word before the
        // exact check below.
        waitUntil("pending breakdowns", () -> ((TextView) home.findViewById(R.id.txt_breakdown_txt)).getText().toString().contains("pending"));
        assertEquals("2 Breakdown calls are pending", ((TextView) home.findViewById(R.id.txt_breakdown_txt)).getText().toString());
        assertTrue(server.count("AMMS_MasterData") == 1);
    }
}
