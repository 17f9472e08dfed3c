/*
 * Drives the app end to end against the test server. Each test resets process state, serves two
 * guide PDFs, launches TabsActivity and records every text the status line takes. Settings are
 * changed by building LanguageSettingsActivity and clicking its controls. The main looper is then
 * run with idleUntil while download threads write into the app's external files folder. The tests
 * check which files appear and vanish, the order of status texts, the offline colour and the start
 * of queued downloads, and the analytics log line for a failed download.
 */
package com.quatano.cruiseamerica;

import static com.quatano.cruiseamerica.AppTestSupport.app;
import static com.quatano.cruiseamerica.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.TextView;

import com.quatano.cruiseamerica.utils.ErrorListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 7, 8 and 13: downloads for offline use, the network status line and error reports. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private TabsActivity activity;
    /**
     * Every value the status view's text takes, in order, including the empty text that follows a
     * finished download; tests clear it before the step they check.
     */
    private final List<String> statusLine = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // This must run before launch so that TabsActivity, the download manager and EventBus
        // start with no state left over from an earlier test.
        AppTestSupport.freshProcess();
        // The contents are short plain strings, so a downloaded copy can be compared with them
        // directly below.
        AppTestSupport.serve("Renters_Assistance_Guide_English.pdf", "english guide");
        AppTestSupport.serve("Renters_Assistance_Guide_German.pdf", "german guide");
        activity = AppTestSupport.launch().get();
        ((TextView) activity.findViewById(R.id.user_notification_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                statusLine.add(s.toString());
            }
        });
    }

    /** Changes the settings as a user does, and saves them with OK. */
    private static void saveSettings(int... clicks) {
        // Each call builds a new settings screen, so clicks toggle from the saved state: clicking
        // checkbox_renters in two separate calls first checks the set, then unchecks it.
        LanguageSettingsActivity settings = Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
        for (int id : clicks) {
            settings.findViewById(id).performClick();
        }
        // Only OK saves; the clicks before it change the screen alone.
        settings.findViewById(R.id.ok_button).performClick();
    }

    private static File local(String name) {
        // Downloads land in the app's external files folder under the file name from the URL.
        return new File(app().getExternalFilesDir(null), name);
    }

    private String status() {
        return AppTestSupport.text(activity, R.id.user_notification_text);
    }

    @Test
    public void checkedSetsAreDownloadedSwappedOnALanguageChangeAndDeletedWhenUnchecked() throws Exception {
        File english = local("Renters_Assistance_Guide_English.pdf");
        File german = local("Renters_Assistance_Guide_German.pdf");
        // A first save with no changes lets any start-up status finish and clear, so the recorded
        // list starts empty for the real step.
        saveSettings();
        idleUntil(() -> status().isEmpty());
        statusLine.clear();

        saveSettings(R.id.checkbox_renters);
        // This waits for both the file and the cleared status, because the status empties only
        // after the download has finished.
        idleUntil(() -> english.exists() && status().isEmpty());
        assertEquals("english guide", new String(Files.readAllBytes(english.toPath()), StandardCharsets.UTF_8));
        // One download gives exactly two status texts: the downloading message, then empty.
        assertEquals(List.of(activity.getString(R.string.downloading_files), ""), statusLine);

        statusLine.clear();
        // Switching to German deletes the English copy at once, before any looper idling, then
        // downloads the German guide; the status shows updating, then downloading, then empty.
        saveSettings(R.id.radio_german);
        assertFalse(english.exists());
        idleUntil(() -> german.exists() && status().isEmpty());
        assertEquals(List.of(activity.getString(R.string.updating_files),
                activity.getString(R.string.downloading_files), ""), statusLine);

        shadowOf(app()).clearNextStartedActivities();
        // The German guide item, at position 1, now has a local copy, so the started intent's data
        // ends with its file name.
        AppTestSupport.clickItem(activity.findViewById(R.id.languages_recycler_view), 1);
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().endsWith("/Renters_Assistance_Guide_German.pdf"));

        // A second click unchecks the set, and the German copy is removed right away.
        saveSettings(R.id.checkbox_renters);
        assertFalse(german.exists());
        idleUntil(() -> status().isEmpty());
    }

    @Test
    public void networkStatusTurnsRedOfflineAndOnlineStartsTheQueuedDownloads() throws Exception {
        ConnectivityManager connectivity = AppTestSupport.connectivity();
        // The active NetworkInfo is kept so that it can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, this broadcast makes the app treat itself as offline.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A condition that is always true just runs the looper once for 100 ms, so the broadcast
        // is handled.
        idleUntil(() -> true);
        TextView statusView = activity.findViewById(R.id.user_notification_text);
        assertEquals(activity.getString(R.string.network_unavailable), status());
        assertEquals(activity.getColor(R.color.redText), statusView.getCurrentTextColor());

        // A set checked while offline is not downloaded yet.
        saveSettings(R.id.checkbox_renters);
        idleUntil(() -> true);
        assertFalse(local("Renters_Assistance_Guide_English.pdf").exists());

        // Restoring the network and broadcasting again starts the set saved while offline, with no
        // further save.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> local("Renters_Assistance_Guide_English.pdf").exists() && status().isEmpty());
    }

    @Test
    public void aFailedDownloadIsReportedToAnalytics() throws Exception {
        // Starting the service must put it in the foreground with a notification.
        ErrorListenerService service = Robolectric.buildService(ErrorListenerService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(1337, shadowOf(service).getLastForegroundNotificationId());

        // The orientation video was never written to the server's data folder, so its download
        // fails.
        saveSettings(R.id.checkbox_orientation);

        String expected = "event cruise_error message=PdfDownloader:download:"
                + System.getProperty("resources.url") + "mobile-video-downloads/Orientation_English_1.mp4";
        // The failure must appear as an INFO log under the FirebaseAnalytics tag for the
        // cruise_error event, naming the downloader, its method and the failing URL.
        idleUntil(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.type == Log.INFO && log.msg.equals(expected)));
    }
}
