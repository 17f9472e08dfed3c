/*
 * Checks FileDownloadManager directly, without TabsActivity. getFileURLs maps a language and a set
 * key to server URLs, and onSettingsUpdated deletes local files after a preference change. The
 * manager comes from getInstance with a bare Activity, after freshProcess has cleared its
 * singleton, so each test gets a new one.
 */
package com.quatano.cruiseamerica;

import static com.quatano.cruiseamerica.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quatano.cruiseamerica.managers.FileDownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The rules the downloads rest on: which files a set has, and which files a change removes. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {
    /**
     * The expected URLs use the same server address that AppTestSupport sets as resources.url.
     */
    private static final String BASE = AppTestSupport.SERVER.url();
    private FileDownloadManager manager;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        manager = FileDownloadManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void fileUrlsFollowTheLanguageAndFallBackToEnglish() {
        // Traced rules: German has its own guide; Portuguese has none and falls back to English
        // but has its own orientation video; the day-one video falls back to English for
        // Portuguese, while Danish has its own.
        assertEquals(List.of(BASE + "Renters_Assistance_Guide_German.pdf"), manager.getFileURLs("german", "rentersGuide"));
        assertEquals(List.of(BASE + "Renters_Assistance_Guide_English.pdf"), manager.getFileURLs("portuguese", "rentersGuide"));
        assertEquals(List.of(BASE + "mobile-video-downloads/Orientation_Portugues_1.mp4"),
                manager.getFileURLs("portuguese", "orientationVideo"));
        assertEquals(List.of(BASE + "mobile-video-downloads/What-to-Expect_English_1.mp4"),
                manager.getFileURLs("portuguese", "whatToExpectOnDay1"));
        assertEquals(List.of(BASE + "mobile-video-downloads/What-to-Expect_Dansk_1.mp4"),
                manager.getFileURLs("danish", "whatToExpectOnDay1"));

        // The troubleshooting set is the same 13 URLs whatever the language, so French gives
        // exactly what English gives.
        List<String> troubleshooting = manager.getFileURLs("french", "troubleshootingVideos");
        assertEquals(13, troubleshooting.size());
        assertEquals(troubleshooting, manager.getFileURLs("english", "troubleshootingVideos"));
        assertEquals(BASE + "mobile-video-downloads/Cruise_America_RV_Driving_Tips_1.mp4", troubleshooting.get(0));

        // An unknown set key yields an empty list rather than null.
        assertTrue(manager.getFileURLs("english", "unknownSet").isEmpty());
    }

    @Test
    public void uncheckingOrChangingTheLanguageRemovesEveryLanguageVariant() throws Exception {
        // Guides in five languages are created locally to show that removal is not limited to the
        // current language.
        String[] guides = {"English", "German", "French", "Dutch", "Spanish"};
        for (String language : guides) {
            assertTrue(local("Renters_Assistance_Guide_" + language + ".pdf").createNewFile());
        }
        File orientation = local("Orientation_English_1.mp4");
        assertTrue(orientation.createNewFile());
        SharedPreferences prefs = app().getSharedPreferences("languageVideoSettings", Context.MODE_PRIVATE);

        // Unchecking rentersGuide deletes every language's guide, while the orientation video,
        // still checked, stays.
        prefs.edit().putBoolean("rentersGuide", false).putBoolean("orientationVideo", true).commit();
        manager.onSettingsUpdated(prefs, "rentersGuide");
        for (String language : guides) {
            assertFalse(local("Renters_Assistance_Guide_" + language + ".pdf").exists());
        }
        assertTrue(orientation.exists());

        // A language change also removes the files of sets that are still checked, so the
        // orientation video goes.
        prefs.edit().putString("preferredLanguage", "german").commit();
        manager.onSettingsUpdated(prefs, "preferredLanguage");
        assertFalse(orientation.exists());
    }

    private static File local(String name) {
        return new File(app().getExternalFilesDir(null), name);
    }
}
