/*
 * Starts ImageViewActivity, LocalVideoViewActivity, PdfViewActivity and YouTubeVideoViewActivity
 * under Robolectric with their intent extras and checks what each one shows. It also checks that
 * each of the last three finishes at once when its extra is missing. The start helper builds the
 * intent and drives the activity through setup.
 */
package com.quatano.cruiseamerica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

/** Jobs 15 to 18: the screens that are started with their extras. */
@RunWith(RobolectricTestRunner.class)
public class ViewerActivitiesTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    /**
     * A null key leaves the intent without extras, which is how the missing-extra cases are built;
     * the value is always put as a String.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> type, String key, String value) {
        Intent intent = new Intent(AppTestSupport.app(), type);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void photoViewerShowsOnePagePerReferenceFromThePosition() {
        Intent intent = new Intent(AppTestSupport.app(), ImageViewActivity.class)
                .putExtra("position", 2)
                .putStringArrayListExtra("references", new ArrayList<>(List.of("a", "b", "c")));
        ViewPager pager = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get().findViewById(R.id.pager);

        assertEquals(3, pager.getAdapter().getCount());
        // Position 2 of three references opens on the third page, since pages count from 0.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void localVideoPlaysItsFileAndClosesWithoutOne() {
        VideoView video = start(LocalVideoViewActivity.class, "filePath", "/sdcard/video.mp4").get().findViewById(R.id.video_view);

        assertEquals("/sdcard/video.mp4", shadowOf(video).getVideoPath());
        // The path from filePath is handed to the VideoView, and playback is started.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertTrue(start(LocalVideoViewActivity.class, null, null).get().isFinishing());
    }

    @Test
    public void webPageLoadsItsUrlAndClosesWithoutOne() {
        WebView web = start(PdfViewActivity.class, "fileURL", "https://guide.example/guide.pdf").get().findViewById(R.id.web_view);

        // The file URL is appended, unencoded, as the url parameter of an embedded document viewer
        // page.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=https://guide.example/guide.pdf",
                shadowOf(web).getLastLoadedUrl());
        assertTrue(start(PdfViewActivity.class, null, null).get().isFinishing());
    }

    @Test
    public void youTubeVideoLoadsItsIdAndGoesFullScreenInLandscape() {
        ActivityController<YouTubeVideoViewActivity> controller =
                start(YouTubeVideoViewActivity.class, "fileReference", "GKdr4Z1LBKY");
        // The player in this build logs loadVideo with the id under the tag YouTubePlayer, which
        // shows that the fileReference reached it.
        assertTrue(ShadowLog.getLogsForTag("YouTubePlayer").stream().anyMatch(log -> log.msg.equals("loadVideo GKdr4Z1LBKY")));

        // The configuration is copied from the current one, so only the orientation differs.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Turning to landscape requests sensor landscape, and turning back to portrait requests
        // sensor portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, controller.get().getRequestedOrientation());

        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, controller.get().getRequestedOrientation());

        // With an empty fileReference, a landscape change leaves the requested orientation
        // unspecified.
        ActivityController<YouTubeVideoViewActivity> noVideo = start(YouTubeVideoViewActivity.class, "fileReference", "");
        noVideo.configurationChange(landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, noVideo.get().getRequestedOrientation());

        // Without the fileReference extra the activity finishes at once.
        assertTrue(start(YouTubeVideoViewActivity.class, null, null).get().isFinishing());
    }
}
