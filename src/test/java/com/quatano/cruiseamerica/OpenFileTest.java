/*
 * Exercises how TabsActivity opens guides and videos. A local copy opens through the app's
 * FileProvider as a content URI, a missing one opens online, and with neither a file nor a network
 * a dialog explains why. Each test resets process state, clicks RecyclerView items through
 * clickItem and reads the next started intent from the application's Robolectric shadow. Local
 * files are created empty in the external files folder, since only their presence decides which
 * path is taken.
 */
package com.quatano.cruiseamerica;

import static android.os.Looper.getMainLooper;
import static com.quatano.cruiseamerica.AppTestSupport.app;
import static com.quatano.cruiseamerica.AppTestSupport.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.components.AdapterRecyclerGrid;
import com.quatano.cruiseamerica.models.helper.GridItem;
import com.rajat.pdfviewer.PdfViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Jobs 2, 3 and 12: the guides and videos open the local copy, the online one, or a dialog. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    private static File localFile(String name) throws Exception {
        File file = new File(app().getExternalFilesDir(null), name);
        // The assert fails the test if a file with that name already exists.
        assertTrue(file.createNewFile());
        return file;
    }

    private static Intent nextStarted() {
        // Idling first lets clicks posted to the looper start their activity before the intent is
        // read; a null result means nothing was started.
        shadowOf(getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This fails unless the latest dialog is still showing.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A local open must be a VIEW intent with the given MIME type and a content URI from the app's
     * provider authority, and it must grant read permission so the viewer can read the file.
     */
    private static void assertContentUri(Intent intent, String name, String type) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(type, intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.quatano.cruiseamerica.provider", intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith("/" + name));
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void rentersGuideOpensTheLocalCopyElseTheOnlineOne() throws Exception {
        TabsActivity activity = AppTestSupport.launch().get();
        shadowOf(app()).clearNextStartedActivities();
        RecyclerView languages = activity.findViewById(R.id.languages_recycler_view);
        // The languages grid has five guide items; position 0 opens English and position 1 opens
        // German, as the clicks below show.
        assertEquals(5, languages.getAdapter().getItemCount());
        // A second grid adapter, as a second grid on a screen would have, leaves this one's items.
        new AdapterRecyclerGrid(null, List.of(new GridItem(R.string.renters_guide, 0)), activity);
        localFile("Renters_Assistance_Guide_German.pdf");

        clickItem(languages, 1);
        assertContentUri(nextStarted(), "Renters_Assistance_Guide_German.pdf", "application/pdf");

        // No English copy exists, so the guide opens online in PdfViewerActivity.
        clickItem(languages, 0);
        Intent online = nextStarted();
        assertEquals(PdfViewerActivity.class.getName(), online.getComponent().getClassName());
        boolean hasUrl = false;
        // The key of the extra is not asserted; any extra whose value ends with the English file
        // name passes.
        for (String key : online.getExtras().keySet()) {
            hasUrl |= String.valueOf(online.getExtras().get(key)).endsWith("/Renters_Assistance_Guide_English.pdf");
        }
        assertTrue(hasUrl);
    }

    @Test
    public void withoutTheFileOrANetworkTheGuideAndTheVideoSaySo() {
        // No connectivity broadcast has come: TabsActivity still takes the network for unavailable.
        // A screen that showed the dialog before and was then destroyed leaves it to the new one.
        ActivityController<TabsActivity> earlier = Robolectric.buildActivity(TabsActivity.class).setup();
        // 300 ms covers the delayed click on the first tab, which launch would otherwise wait out.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // Position 4 is clicked on the first screen so that it shows the dialog before it is
        // destroyed.
        clickItem(earlier.get().findViewById(R.id.languages_recycler_view), 4);
        earlier.pause().stop().destroy();
        TabsActivity activity = Robolectric.buildActivity(TabsActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(app()).clearNextStartedActivities();

        clickItem(activity.findViewById(R.id.languages_recycler_view), 4);
        assertNull(nextStarted());
        assertEquals(activity.getString(R.string.internet_off_file_view), dialogMessage());
        Context dialogContext = ShadowDialog.getLatestDialog().getContext();
        // Unwrapping ContextWrapper base contexts must reach the new activity, not the destroyed
        // one.
        while (!(dialogContext instanceof Activity)) {
            dialogContext = ((ContextWrapper) dialogContext).getBaseContext();
        }
        assertSame(activity, dialogContext);

        // The network is now gone too, so a video with no local copy cannot play online either.
        shadowOf(AppTestSupport.connectivity()).setActiveNetworkInfo(null);
        clickItem(activity.findViewById(R.id.categories_list), 1);
        RecyclerView videos = activity.findViewById(R.id.videos_recycler_view);
        // The first click opens section 0; the second, at position 1, is that section's first
        // video, which shows the video dialog instead of starting anything.
        clickItem(videos, 0);
        clickItem(videos, 1);
        assertNull(nextStarted());
        assertEquals(activity.getString(R.string.internet_off_video_play), dialogMessage());
    }

    @Test
    public void howToOpensOneSectionAtATimeAndItsVideos() throws Exception {
        TabsActivity activity = AppTestSupport.launch().get();
        shadowOf(app()).clearNextStartedActivities();
        clickItem(activity.findViewById(R.id.categories_list), 1);
        RecyclerView videos = activity.findViewById(R.id.videos_recycler_view);
        // Tab 1 shows its three section headers, all collapsed.
        assertEquals(3, videos.getAdapter().getItemCount());

        // Opening section 0 adds its 7 videos beneath it, so the second header moves to position
        // 8.
        clickItem(videos, 0);
        assertEquals(3 + 7, videos.getAdapter().getItemCount());
        // Clicking the second header closes the first section and opens the second with 13 videos,
        // so that header now sits at position 1.
        clickItem(videos, 8);
        assertEquals(3 + 13, videos.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.troubleshooting_videos), AppTestSupport.text(
                videos.findViewHolderForAdapterPosition(1).itemView, R.id.section_txt));
        // Clicking the open header closes it again, leaving only the 3 headers.
        clickItem(videos, 1);
        assertEquals(3, videos.getAdapter().getItemCount());
        // The third header opens a section of 6 videos, starting at position 3.
        clickItem(videos, 2);
        assertEquals(3 + 6, videos.getAdapter().getItemCount());

        // In that section, position 3 is the English video and position 4 the German one; only the
        // German has a local copy.
        localFile("What-to-Expect_Deutsch_1.mp4");
        clickItem(videos, 4);
        assertContentUri(nextStarted(), "What-to-Expect_Deutsch_1.mp4", "video/mp4");

        // The English video has no copy, so its online URL opens directly as a video/mp4 VIEW
        // intent.
        clickItem(videos, 3);
        Intent online = nextStarted();
        assertEquals(Intent.ACTION_VIEW, online.getAction());
        assertEquals("video/mp4", online.getType());
        assertTrue(online.getDataString().endsWith("/What-to-Expect_English_1.mp4"));
    }

    @Test
    public void settingsLearnToSaveMapsOpensThatVideo() {
        AppTestSupport.launch();
        LanguageSettingsActivity settings = Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
        // Started activities are cleared after both screens are up, so only the intent from the
        // click below is read.
        shadowOf(app()).clearNextStartedActivities();

        // The control is found by its visible text, searched depth first through the settings
        // window's views.
        findText((ViewGroup) settings.getWindow().getDecorView(),
                settings.getString(R.string.learn_how_to_save_maps)).performClick();

        Intent online = nextStarted();
        assertEquals("video/mp4", online.getType());
        assertTrue(online.getDataString().endsWith("/Learn-how-to-save-maps-for-offline-use.mp4"));
    }

    /**
     * Returns the first TextView, depth first, whose text equals the given string, or null when
     * none does.
     */
    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            View found = child instanceof ViewGroup ? findText((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
