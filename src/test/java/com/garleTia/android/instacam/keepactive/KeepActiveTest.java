/*
 * Checks that the keep-active service turns minute ticks into its own keep-alive broadcast. The
 * test creates the service and sends 120 time-tick broadcasts, draining the main looper after each
 * one. It expects none of the app's keep-active action by tick 59, two of them after all 120
 * ticks, and one matching "keep_app_active" log line under the MobclickAgent tag for each of the
 * two.
 */
package com.garleTia.android.instacam.keepactive;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garleTia.android.instacam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeepActiveTest {
    @Test
    public void everySixtiethTimeTickSendsTheKeepAliveActionThatTheReceiverLogs() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs only onCreate, so the service must already react to ticks from that point
        // on.
        Robolectric.buildService(KeepActiveService.class).create();
        String action = app.getString(R.string.action_keep_app_active);
        for (int tick = 1; tick <= 120; tick++) {
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            // Draining the looper delivers this tick before the next one is sent and before any
            // count is taken.
            shadowOf(Looper.getMainLooper()).idle();
            // No action by tick 59 means the first one comes on tick 60, and the 120 ticks give
            // exactly the two counted below.
            if (tick == 59) {
                assertEquals(0, sent(app, action));
            }
        }
        assertEquals(2, sent(app, action));
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.contains("keep_app_active")) {
                logged++;
            }
        }
        assertEquals(2, logged);
    }

    /**
     * Scans every broadcast the shadow application has recorded since the test began, time ticks
     * included, and counts only those whose action equals the given one.
     */
    private static int sent(Application app, String action) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
