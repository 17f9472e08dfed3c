/*
 * Launches TabsActivity under Robolectric and checks what it starts and shows. It starts the error
 * listener service, opens the settings screen on the first launch only, and shows a network notice
 * that the connectivity broadcast clears. It also shows a delayed renters guide page and four
 * image tabs with the first one selected. Two shorter tests check that book now opens a web page
 * and that back moves the task behind instead of finishing.
 */
package com.quatano.cruiseamerica;

import static android.os.Looper.getMainLooper;
import static com.quatano.cruiseamerica.AppTestSupport.app;
import static com.quatano.cruiseamerica.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.utils.ErrorListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void startShowsFourTabsSelectsTheFirstAndOpensSettingsOnce() {
        TabsActivity activity = Robolectric.buildActivity(TabsActivity.class).setup().get();

        // getNextStartedService and getNextStartedActivity each take the oldest queued intent, so
        // the settings launch is consumed here and the relaunch check below sees only new starts.
        assertEquals(ErrorListenerService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(LanguageSettingsActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        String unavailable = activity.getString(R.string.network_unavailable);
        // Before any connectivity broadcast the notice reads network unavailable.
        assertEquals(unavailable, text(activity, R.id.user_notification_text));

        // The renters guide fragment is in place once the main looper has advanced 300 ms, and the
        // notice is still unchanged at that point.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_holder)
                instanceof RentersGuideFragment);
        assertEquals(unavailable, text(activity, R.id.user_notification_text));

        // Once the connectivity broadcast is handled, the notice text is empty.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals("", text(activity, R.id.user_notification_text));

        RecyclerView tabs = activity.findViewById(R.id.categories_list);
        int[] tabImages = {R.drawable.renters_guide_selector_tab, R.drawable.how_to_selector_tab,
                R.drawable.rv_selector_tab, R.drawable.dump_stations_selector_tab};
        // Tab i must show the i-th selector drawable, and only tab 0 is selected.
        assertEquals(4, tabs.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            ImageView tab = (ImageView) tabs.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(tabImages[i], shadowOf(tab.getDrawable()).getCreatedFromResId());
            assertEquals(i == 0, tab.isSelected());
        }

        TabsActivity relaunched = Robolectric.buildActivity(TabsActivity.class).setup().get();
        // A second launch starts no settings screen but still shows the renters guide.
        assertNull(shadowOf(app()).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(relaunched.getSupportFragmentManager().findFragmentById(R.id.content_holder)
                instanceof RentersGuideFragment);
    }

    @Test
    public void bookNowOpensTheRentalPage() {
        TabsActivity activity = AppTestSupport.launch().get();
        // Clearing the queue drops activities started while launching, so the next intent comes
        // from the button.
        shadowOf(app()).clearNextStartedActivities();

        activity.findViewById(R.id.book_now_button).performClick();

        Intent intent = shadowOf(app()).getNextStartedActivity();
        // The button sends an ACTION_VIEW intent for the rental page address.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.rv-rental-company.example/rv-rentals", intent.getDataString());
    }

    @Test
    public void backMovesTheTaskToTheBackground() {
        TabsActivity activity = AppTestSupport.launch().get();

        // Both the down and the up event are sent, as in a full key press; back moves the task to
        // the background and leaves the activity running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
