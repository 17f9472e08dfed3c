/*
 * Checks the recommendation tabs of TabsActivity against services JSON written to services/json:
 * which services a tab lists, under which headers, and what a click opens. rows waits until every
 * adapter item has a laid-out child and renders each one as header|name, so a row with a hidden
 * header contributes only |name. The last test also points services.url at a closed port and
 * restores it afterwards.
 */
package com.quatano.cruiseamerica;

import static android.os.Looper.getMainLooper;
import static com.quatano.cruiseamerica.AppTestSupport.app;
import static com.quatano.cruiseamerica.AppTestSupport.clickItem;
import static com.quatano.cruiseamerica.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class RecommendationFragmentTest {
    /**
     * Six services: three campgrounds, one of which has only iOSURL; two dump stations; and one
     * propane service listed between them.
     */
    private static final String SERVICES = "{\"results\": ["
            + "{\"ID\": 1, \"appName\": \"Camp A\", \"appDescription\": \"first\", \"appServices\": \"campground\", \"androidURL\": \"https://apps.example/a\"},"
            + "{\"ID\": 2, \"appName\": \"Sani\", \"appDescription\": \"dump\", \"appServices\": \"dump station\", \"androidURL\": \"https://apps.example/s\"},"
            + "{\"ID\": 3, \"appName\": \"Camp iOS\", \"appDescription\": \"no android\", \"appServices\": \"campground\", \"iOSURL\": \"https://apps.example/i\"},"
            + "{\"ID\": 4, \"appName\": \"Gas\", \"appDescription\": \"propane\", \"appServices\": \"propane\", \"androidURL\": \"https://apps.example/g\"},"
            + "{\"ID\": 5, \"appName\": \"Camp B\", \"appDescription\": \"second\", \"appServices\": \"campground\", \"androidURL\": \"https://apps.example/b\"},"
            + "{\"ID\": 6, \"appName\": \"Dumpy\", \"appDescription\": \"dump 2\", \"appServices\": \"dump station\", \"androidURL\": \"https://apps.example/d\"}"
            + "]}";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    /** Opens the tab and returns its rows as "header|name", waiting for the server's answer. */
    private static String rows(TabsActivity activity, int tab) throws Exception {
        clickItem(activity.findViewById(R.id.categories_list), tab);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list fills when the server's answer arrives from another thread, so this waits until
        // the adapter exists and every item has a child view.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView header = row.findViewById(R.id.sectionTextView);
            // Hidden headers append nothing, which shows where each group starts.
            rows.append(header.getVisibility() == View.VISIBLE ? header.getText() : "")
                    .append('|').append(AppTestSupport.text(row, R.id.titleTextView)).append(';');
        }
        return rows.toString();
    }

    @Test
    public void campgroundsListsCampgroundsWithAnAndroidLinkAndAsksBeforeOpeningOne() throws Exception {
        AppTestSupport.serve("services/json", SERVICES);
        TabsActivity activity = AppTestSupport.launch().get();

        // Tab 2 lists only campgrounds that have an androidURL, Camp A then Camp B, under one
        // header; Camp iOS is left out.
        assertEquals("Campground|Camp A;|Camp B;", rows(activity, 2));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        shadowOf(app()).clearNextStartedActivities();
        // A click asks first with a dialog naming the service; the negative button starts nothing.
        clickItem(list, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Open Camp B?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The positive button opens the service's androidURL in a VIEW intent.
        clickItem(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://apps.example/a", intent.getDataString());
    }

    @Test
    public void dumpStationsListsEveryOtherServiceSortedWithAHeaderPerType() throws Exception {
        AppTestSupport.serve("services/json", SERVICES);
        TabsActivity activity = AppTestSupport.launch().get();

        // Tab 3 takes every service that is not a campground, grouped by type with one header per
        // group.
        assertEquals("Dump station|Sani;|Dumpy;Propane|Gas;", rows(activity, 3));
    }

    @Test
    public void anEmptyOrFailedAnswerShowsTheNotAvailableText() throws Exception {
        // An empty results list shows the not-available text.
        AppTestSupport.serve("services/json", "{\"results\": []}");
        TabsActivity activity = AppTestSupport.launch().get();
        clickItem(activity.findViewById(R.id.categories_list), 2);
        idleUntil(() -> activity.findViewById(R.id.appsNotAvailableTextView).getVisibility() == View.VISIBLE);

        // freshProcess clears ServiceRequestManager's api field, so the client is built again
        // after the URL changes.
        AppTestSupport.freshProcess();
        String servicesUrl = System.getProperty("services.url");
        // Port 0 picks a free port, and the socket closes when the try ends, so connections to
        // that address fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("services.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            TabsActivity offline = AppTestSupport.launch().get();
            clickItem(offline.findViewById(R.id.categories_list), 3);
            idleUntil(() -> offline.findViewById(R.id.appsNotAvailableTextView).getVisibility() == View.VISIBLE);
        } finally {
            // The URL is restored even when the test fails, because it is a system property that
            // later tests read.
            System.setProperty("services.url", servicesUrl);
        }
    }
}
