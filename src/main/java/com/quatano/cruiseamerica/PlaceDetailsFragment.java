/*
 * Shows the details of one place from the fragment arguments: name, type, rating, a website link,
 * an address that opens a map app, tappable phone numbers, a description, a horizontal photo strip
 * and a collapsible review list. A share text is built from the name, website, address and phone
 * and sent through a chooser. When no rating is passed, one is averaged from the reviews. Tapping
 * a photo opens ImageViewActivity with the position and the full photo list.
 */
package com.quatano.cruiseamerica;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.components.AdapterPhotosList;
import com.quatano.cruiseamerica.components.AdapterReviewsList;
import com.quatano.cruiseamerica.components.DecoratorItemPhotos;
import com.quatano.cruiseamerica.components.DecoratorItemReview;
import com.quatano.cruiseamerica.models.helper.Review;

import java.util.ArrayList;

public class PlaceDetailsFragment extends Fragment implements AdapterPhotosList.PhotoClickListener {

    /**
     * Argument keys that the caller must use when filling this fragment's Bundle. All are strings
     * except the photo list, which is a string list, and the reviews, which are a Parcelable list.
     */
    public static final String ARG_NAME = "organizationName";
    public static final String ARG_TYPE = "organizationType";
    public static final String ARG_PHONE = "organizationPhone";
    public static final String ARG_ADDR = "organizationAddress";
    public static final String ARG_RATE = "organizationRating";
    public static final String ARG_DESCR = "organizationDescription";
    public static final String ARG_URL = "organizationWebsite";
    public static final String ARG_PHOTOS = "organizationPhotos";
    public static final String ARG_REVIEWS = "organizationReviews";

    private final String LOG_TAG = getClass().getSimpleName().toString();
    private RecyclerView mRecyclerViewPhotos;
    private RecyclerView.Adapter mAdapterPhotos;
    private RecyclerView.LayoutManager mLayoutManagerPhotos;

    private RecyclerView mRecyclerViewReviews;
    private RecyclerView.Adapter mAdapterReviews;
    private RecyclerView.LayoutManager mLayoutManagerReviews;

    public PlaceDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_place_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty click listener makes the root view clickable, so taps on it are used here and
        // do not reach views behind the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Defaults used when there are no arguments. With arguments, any missing key gives null,
        // which is why every field is null-checked below.
        String name = "";
        String type = "";
        String phone = "";
        String address = "";
        String rating = "";
        String description = "";
        String website = "";
        ArrayList<String> photos = new ArrayList<>();
        ArrayList<Review> reviews = new ArrayList<>();

        Bundle args = getArguments();
        if (args != null) {
            name = args.getString(ARG_NAME);
            type = args.getString(ARG_TYPE);
            phone = args.getString(ARG_PHONE);
            address = args.getString(ARG_ADDR);
            rating = args.getString(ARG_RATE);
            description = args.getString(ARG_DESCR);
            website = args.getString(ARG_URL);
            photos = args.getStringArrayList(ARG_PHOTOS);
            reviews = args.getParcelableArrayList(ARG_REVIEWS);
        }

        // The share text is built line by line, skipping empty parts. For example, name "Camp A",
        // website "w", no address and phone "1/2" give "\nCamp A\nw\n1/2". The phone string is
        // kept whole here and not split.
        String reviewsMsg = "";
        if (name != null && !name.equals("")) {
            reviewsMsg += "\n" + name;
        }
        if (website != null && !website.equals("")) {
            reviewsMsg += "\n" + website;
        }
        // Kept with its leading "\n" for the share text; the map intent below trims it.
        final String addressToShare = (address != null && !address.equals("") && !address.equals(" ")) ? "\n" + address : "";
        reviewsMsg += addressToShare;
        if (phone != null && !phone.equals("")  && !phone.equals(" ")) {
            reviewsMsg += "\n" + phone;
        }
        final String shareMessage = reviewsMsg;

        FrameLayout ratingView = (FrameLayout) view.findViewById(R.id.rating_view);
        TextView ratingText = (TextView) view.findViewById(R.id.rating_text);
        // The rating is shown only when one was passed. Otherwise its view keeps its inflated
        // visibility, and the average from reviews may fill it in further down.
        if (rating != null && !rating.equals("")) {
            ratingView.setVisibility(View.VISIBLE);
            ratingText.setText(rating + "/5");
        }

        TextView orgName = (TextView) view.findViewById(R.id.org_name);
        orgName.setText(name);
        TextView orgType = (TextView) view.findViewById(R.id.org_type);
        orgType.setText(type);

        if (website != null && !website.equals("")) {
            TextView urlLink = (TextView) view.findViewById(R.id.url_link);
            urlLink.setVisibility(View.VISIBLE);
            urlLink.setClickable(true);
            urlLink.setMovementMethod(LinkMovementMethod.getInstance());
            // Wraps the website in an HTML anchor labelled with the website string resource.
            // LinkMovementMethod makes the link open when tapped.
            String text = "<a href='" + website + "'>" + getResources().getString(R.string.website) + "</a>";
            urlLink.setText(Html.fromHtml(text));
        }

        TextView orgAddress = (TextView) view.findViewById(R.id.org_address);
        if (address != null && !address.equals("")  && !address.equals(" ")) {
            orgAddress.setVisibility(View.VISIBLE);
            orgAddress.setText(address);
            orgAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A geo URI with 0,0 and a query asks map apps to search for the address. trim
                    // removes the leading newline kept in addressToShare.
                    Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(addressToShare.trim())));
                    startActivity(Intent.createChooser(geoIntent, getString(R.string.open_address)));
                }
            });
        }

        LinearLayout phonesContainer = (LinearLayout) view.findViewById(R.id.org_phone_view);
        if (phone != null && !phone.equals("")  && !phone.equals(" ")) {
            phonesContainer.setVisibility(View.VISIBLE);
            // Each part between '/' becomes its own tappable row. For example, "555-1/555-2" gives
            // the rows "Ph: 555-1" and "Ph: 555-2", each opening the dialer with its own number.
            // The padding is copied from the address view so the rows line up with it.
            String[] phoneNumbers = phone.split("/");
            Log.d(LOG_TAG, "found phones: " + phoneNumbers.length);
            for (String p : phoneNumbers) {
                TextView phoneView = new TextView(getContext());
                phoneView.setText("Ph: " + p);
                phoneView.setPadding(orgAddress.getPaddingLeft(), orgAddress.getPaddingTop(), orgAddress.getPaddingRight(), orgAddress.getPaddingBottom());
                phoneView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueText));
                phoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.big_text_size));
                final String phoneNumber = p;
                phoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + phoneNumber));
                        startActivity(Intent.createChooser(dialIntent, getString(R.string.dial_number)));
                    }
                });
                phonesContainer.addView(phoneView);
            }
        }

        TextView orgDescription = (TextView) view.findViewById(R.id.org_description);
        if (description != null && !description.equals("")  && !description.equals(" ")) {
            orgDescription.setVisibility(View.VISIBLE);
            // Each '/' in the description is turned into a line break before it is shown.
            orgDescription.setText(customServerStringParser(description, "\n"));
        }

        Button shareButton = (Button) view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = getString(R.string.share_prefix) + shareMessage;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent.setType("text/plain");

                Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_via));
                // The chooser is started only when some app can handle plain-text sending.
                // Otherwise the tap does nothing.
                if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(shareIntent);
                }
            }
        });

        // The photo strip is set up only when at least one photo reference was passed. The
        // fragment itself is the click listener for the adapter.
        if (photos != null && photos.size() > 0) {
            mRecyclerViewPhotos = (RecyclerView) view.findViewById(R.id.photos_list);
            mRecyclerViewPhotos.setVisibility(View.VISIBLE);
            mLayoutManagerPhotos = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerViewPhotos.setLayoutManager(mLayoutManagerPhotos);
            mAdapterPhotos = new AdapterPhotosList(this, photos, getContext());
            mRecyclerViewPhotos.setAdapter(mAdapterPhotos);
            mRecyclerViewPhotos.addItemDecoration(new DecoratorItemPhotos(12, getContext()));
        }

        if (reviews != null && reviews.size() > 0) {
            // Only reviews with non-empty text are listed, and the reviews bar appears only if at
            // least one is left. The list itself starts hidden or shown by the toggle below.
            ArrayList<Review> reviewsToShow = new ArrayList<>();
            for (Review r : reviews) {
                if (r.getText() != null && !r.getText().equals(""))
                    reviewsToShow.add(r);
            }
            View reviewsLayout = view.findViewById(R.id.reviews_bar);
            if (reviewsToShow.size() > 0)
                reviewsLayout.setVisibility(View.VISIBLE);

            mRecyclerViewReviews = (RecyclerView) view.findViewById(R.id.reviews_list);
            mLayoutManagerReviews = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerViewReviews.setLayoutManager(mLayoutManagerReviews);
            mAdapterReviews = new AdapterReviewsList(reviewsToShow);
            mRecyclerViewReviews.setAdapter(mAdapterReviews);
            mRecyclerViewReviews.addItemDecoration(new DecoratorItemReview(getContext()));

            ToggleButton openReviewsButton = (ToggleButton) view.findViewById(R.id.open_reviews);
            openReviewsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        mRecyclerViewReviews.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerViewReviews.setVisibility(View.GONE);
                    }
                }
            });

            // Averages the rates of all the passed reviews, including those without text. For
            // example, rates 4, 5 and 3 sum to 12 and give 4.0, shown as "4.0/5". The view is
            // shown only for an average above 0 and up to 5. String.format uses the default
            // locale, so the decimal separator can be a comma.
            if (rating == null || rating.equals("")) {
                float rate = 0.0f;
                for (Review r : reviews) {
                    rate += Float.valueOf(r.getRate());
                }
                float ratingNum = rate / reviews.size();
                ratingText.setText(String.format("%.1f",ratingNum) + "/5");
                if (ratingNum > 0 && ratingNum <= 5)
                    ratingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the value character by character, putting customNewline in place of each '/'. For
     * example, "Open daily/Pets ok" with "\n" becomes two lines, "Open daily" and "Pets ok".
     */
    private String customServerStringParser(String value, String customNewline) {
        char[] chars = value.toCharArray();
        String parsedValue = "";
        for (char c : chars) {
            if (c == '/') {
                parsedValue += customNewline;
            } else {
                parsedValue += c;
            }
        }
        return parsedValue;
    }

    @Override
    public void onPhotoClicked(int position, ArrayList<String> photos) {
        //show photo clicked
        Log.d(LOG_TAG, "onPhotoClicked stub");
        // The image activity gets the tapped index under "position" and the whole photo list under
        // "references", so it must read those same keys.
        Intent intent = new Intent(getContext(), ImageViewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("references", photos);
        startActivity(intent);
    }
}
