/*
 * Hosts PlaceDetailsFragment in a bare FragmentActivity with a Bundle of ARG_* values and checks
 * the texts it shows and the intents its clicks start. Address, phone and share clicks go through
 * a chooser, so chosen unwraps the inner intent. Photo clicks start ImageViewActivity, and reviews
 * stay hidden behind a bar until it is opened. When no ARG_RATE is given, the rating is the
 * average of the reviews' rates.
 */
package com.quatano.cruiseamerica;

import static android.os.Looper.getMainLooper;
import static com.quatano.cruiseamerica.AppTestSupport.app;
import static com.quatano.cruiseamerica.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.models.helper.Review;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 14: the place details screen, hosted with its ARG_* arguments. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    private static View host(Bundle args) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlaceDetailsFragment fragment = new PlaceDetailsFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so its view exists before the idle runs any
        // posted work.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        // Clearing here means later reads see only intents started by the clicks that follow.
        shadowOf(app()).clearNextStartedActivities();
        return fragment.requireView();
    }

    private static Bundle reviews(String... rates) {
        ArrayList<Review> reviews = new ArrayList<>();
        for (String rate : rates) {
            // Author and text carry the rate so rows can be told apart; a review with rate 3 gets
            // empty text.
            reviews.add(new Review("author " + rate, rate, "1/1/2024", rate.equals("3") ? "" : "text " + rate));
        }
        Bundle args = new Bundle();
        args.putParcelableArrayList(PlaceDetailsFragment.ARG_REVIEWS, reviews);
        return args;
    }

    /** The intent a chooser was started for. */
    private static Intent chosen() {
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        // The click must start a chooser, not the target intent itself; the target travels in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsThePlaceAndOpensItsAddressPhonesShareAndPhotos() {
        // Two reviews, rated 4 and 3; the second has empty text.
        Bundle args = reviews("4", "3");
        args.putString(PlaceDetailsFragment.ARG_NAME, "Camp A");
        args.putString(PlaceDetailsFragment.ARG_TYPE, "Campground");
        args.putString(PlaceDetailsFragment.ARG_RATE, "4.5");
        args.putString(PlaceDetailsFragment.ARG_URL, "https://camp.example");
        args.putString(PlaceDetailsFragment.ARG_ADDR, "1 Lake Road");
        // The slash separates two numbers, which become two child views in the phone layout.
        args.putString(PlaceDetailsFragment.ARG_PHONE, "555-1/555-2");
        args.putString(PlaceDetailsFragment.ARG_DESCR, "Open daily");
        args.putStringArrayList(PlaceDetailsFragment.ARG_PHOTOS, new ArrayList<>(List.of("p0", "p1")));
        View view = host(args);

        assertEquals("Camp A", text(view, R.id.org_name));
        assertEquals("Campground", text(view, R.id.org_type));
        // A given rate is shown as is, followed by /5.
        assertEquals("4.5/5", text(view, R.id.rating_text));
        assertEquals(View.VISIBLE, view.findViewById(R.id.rating_view).getVisibility());
        // The link shows a fixed label, not the URL.
        assertEquals("Website", text(view, R.id.url_link));
        assertEquals("Open daily", text(view, R.id.org_description));

        view.findViewById(R.id.org_address).performClick();
        // The address goes into a geo query with its spaces encoded as %20.
        assertEquals("geo:0,0?q=1%20Lake%20Road", chosen().getDataString());

        LinearLayout phones = view.findViewById(R.id.org_phone_view);
        assertEquals(2, phones.getChildCount());
        // The second phone view dials the second number.
        phones.getChildAt(1).performClick();
        assertEquals("tel:555-2", chosen().getDataString());

        // Share needs an app that handles text/plain sends, so one is registered with the package
        // manager.
        ResolveInfo sender = new ResolveInfo();
        sender.activityInfo = new ActivityInfo();
        sender.activityInfo.packageName = "sender.example";
        sender.activityInfo.name = "Sender";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), sender);
        view.findViewById(R.id.share_button).performClick();
        // The share text is the prefix string, then the name, URL, address and phone, each on its
        // own line.
        assertEquals(app().getString(R.string.share_prefix) + "\nCamp A\nhttps://camp.example\n1 Lake Road\n555-1/555-2",
                chosen().getStringExtra(Intent.EXTRA_TEXT));

        // The list is read before a second place with one photo is hosted; clicking photo 1 in the
        // first fragment still sends the first place's two references and position 1.
        RecyclerView photos = view.findViewById(R.id.photos_list);
        Bundle otherPlace = new Bundle();
        otherPlace.putStringArrayList(PlaceDetailsFragment.ARG_PHOTOS, new ArrayList<>(List.of("q0")));
        host(otherPlace);
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(app()).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(List.of("p0", "p1"), viewer.getStringArrayListExtra("references"));

        RecyclerView reviewList = view.findViewById(R.id.reviews_list);
        // The bar shows while the list stays hidden until open_reviews is clicked.
        assertEquals(View.VISIBLE, view.findViewById(R.id.reviews_bar).getVisibility());
        assertEquals(View.GONE, reviewList.getVisibility());
        view.findViewById(R.id.open_reviews).performClick();
        assertEquals(View.VISIBLE, reviewList.getVisibility());
        // Of the two reviews given, only one is listed; the one at rate 3 has empty text.
        assertEquals(1, reviewList.getAdapter().getItemCount());
    }

    @Test
    public void withoutARatingTheReviewsAverageShowsOnlyWithinOneToFive() {
        // No ARG_RATE here: rates 4, 5 and 3 average 4.0, shown with one decimal, and the rating
        // view stays visible.
        View view = host(reviews("4", "5", "3"));
        assertEquals("4.0/5", text(view, R.id.rating_text));
        assertEquals(View.VISIBLE, view.findViewById(R.id.rating_view).getVisibility());

        // Rates of 0 and 0 average 0.0, outside 1 to 5, so the text is still set but the rating
        // view is gone.
        view = host(reviews("0", "0"));
        assertEquals("0.0/5", text(view, R.id.rating_text));
        assertEquals(View.GONE, view.findViewById(R.id.rating_view).getVisibility());
    }

    @Test
    public void slashesInTheDescriptionBreakLines() {
        Bundle args = new Bundle();
        args.putString(PlaceDetailsFragment.ARG_DESCR, "Open daily/Pets ok/");
        // Each slash, including a trailing one, becomes a line break.
        assertEquals("Open daily\nPets ok\n", text(host(args), R.id.org_description));
    }
}
