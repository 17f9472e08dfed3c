/*
 * Shows a grid of instructional video entries in three sections (orientation, troubleshooting and
 * what-to-expect) and opens a tapped video. onViewCreated sizes the scroll container and builds
 * one GridItem list per section from the ContentFile fields. It hands each list, with its Section
 * header, to a SectionedExpandableLayoutManager bound to the RecyclerView, then refreshes that
 * manager once. The manager reports taps back through the two ItemClickListener overloads: file
 * items go to the FileDownloadManager singleton, and section headers recolor the RecyclerView.
 * mRecyclerView is assigned only in onViewCreated, so the section click handler depends on that
 * having run.
 */
package com.quatano.cruiseamerica;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.components.ItemClickListener;
import com.quatano.cruiseamerica.components.SectionedExpandableLayoutManager;
import com.quatano.cruiseamerica.managers.FileDownloadManager;
import com.quatano.cruiseamerica.models.helper.ContentFile;
import com.quatano.cruiseamerica.models.helper.GridItem;
import com.quatano.cruiseamerica.models.helper.Section;

import java.util.ArrayList;

/**
 * The fragment passes itself to the layout manager as the click listener, so both onItemClicked
 * overloads run on this instance.
 */
public class HowToFragment extends Fragment implements ItemClickListener {
    /**
     * Ids of the three sections that onViewCreated adds, in their order.
     */
    public static final int ORIENTATION_VIDEOS_SECTION = 0;
    public static final int TROUBLESHOOTING_VIDEOS_SECTION = 1;
    public static final int WHAT_TO_EXPECT_SECTION = 2;
    /**
     * Kept from onViewCreated so the section click handler can recolor the list; it is null before
     * that.
     */
    private RecyclerView mRecyclerView;
    private TabHost mTabHost;
    /**
     * Uses the runtime class name, so a subclass would log under its own name.
     */
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Language entries pass 0 as the third argument, where the troubleshooting entries below pass
     * a drawable resource. These are instance fields, so every fragment instance builds its own
     * ContentFile objects.
     */
    private final ContentFile ORIENTATION_ENGLISH = new ContentFile("Orientation_English_1", ".mp4", 0, R.string.language_english_underlined);
    private final ContentFile ORIENTATION_GERMAN = new ContentFile("Orientation_Deutsch_1", ".mp4", 0, R.string.language_german_underlined);
    private final ContentFile ORIENTATION_DUTCH = new ContentFile("Orientation_Nederland_1", ".mp4", 0, R.string.language_netherlands_underlined);
    private final ContentFile ORIENTATION_FRENCH = new ContentFile("Orientation_Francais_1", ".mp4", 0, R.string.language_french_underlined);
    private final ContentFile ORIENTATION_SPANISH = new ContentFile("Orientation_Espanol_1", ".mp4", 0, R.string.language_spanish_underlined);
    private final ContentFile ORIENTATION_DANISH = new ContentFile("Orientation_Dansk_1", ".mp4", 0, R.string.language_danish_underlined);
    private final ContentFile ORIENTATION_PORTUGUESE = new ContentFile("Orientation_Portugues_1", ".mp4", 0, R.string.language_portuguese_underlined);
    /**
     * Each troubleshooting entry pairs a video base name and the ".mp4" extension with a drawable
     * and an underlined label string.
     */
    private final ContentFile TROUBLESHOOTING_12V_SYSTEM = new ContentFile("Cruise_America_Troubleshooting_12V_System_1", ".mp4", R.drawable.system_12v, R.string.system_underlined);
    private final ContentFile TROUBLESHOOTING_120V_AC_POWER = new ContentFile("Cruise_America_Troubleshooting_120V_AC_Power_1", ".mp4", R.drawable.ac_power_120v, R.string.power_underlined);
    private final ContentFile TROUBLESHOOTING_GENERATOR = new ContentFile("Cruise_America_Troubleshooting_Generator", ".mp4", R.drawable.generator, R.string.generator_underlined);
    private final ContentFile TROUBLESHOOTING_ROOFTOP = new ContentFile("Cruise_America_Troubleshooting_Rooftop_AC_1", ".mp4", R.drawable.rooftop_ac, R.string.rooftop_ac_underlined);
    private final ContentFile TROUBLESHOOTING_EMERGENCY_START = new ContentFile("Cruise_America_Troubleshooting_Emergency_Start_1", ".mp4", R.drawable.emergency_start, R.string.emergency_underlined);
    private final ContentFile TROUBLESHOOTING_SHOWER = new ContentFile("Cruise_America_Troubleshooting_Shower_1", ".mp4", R.drawable.shower, R.string.shower_underlined);
    private final ContentFile TROUBLESHOOTING_DUMP_HOSE = new ContentFile("Cruise_America_Troubleshooting_Dump_Hose_1", ".mp4", R.drawable.dump_hose, R.string.dump_hose_underlined);
    private final ContentFile TROUBLESHOOTING_CITY_WATER = new ContentFile("Cruise_America_Troubleshooting_City_Water_1", ".mp4", R.drawable.city_water, R.string.city_water_underlined);
    private final ContentFile TROUBLESHOOTING_FURNACE = new ContentFile("Cruise_America_Troubleshooting_Furnace_1", ".mp4", R.drawable.furnace, R.string.furnace_underlined);
    private final ContentFile TROUBLESHOOTING_POWER_OUTLETS = new ContentFile("Cruise_America_Troubleshooting_Power_Outlets_1", ".mp4", R.drawable.power_outlets, R.string.power_outlets_underlined);
    private final ContentFile TROUBLESHOOTING_WATER_HEATER = new ContentFile("Cruise_America_Troubleshooting_Water_Heater_1", ".mp4", R.drawable.water_heater, R.string.water_heater_underlined);
    private final ContentFile TROUBLESHOOTING_THERMOSTAT = new ContentFile("Cruise_America_Troubleshooting_Thermostat_1", ".mp4", R.drawable.thermostat, R.string.thermostat_underlined);
    /**
     * Added as the last item of the troubleshooting section, after the thermostat video.
     */
    private final ContentFile DRIVING_TIPS = new ContentFile("Cruise_America_RV_Driving_Tips_1", ".mp4", R.drawable.rv_driving_tips, R.string.rv_driving_tips_underlined);
    /**
     * Six what-to-expect languages, one fewer than orientation: there is no Portuguese entry here.
     */
    private final ContentFile WHAT_TO_EXPECT_ENGLISH = new ContentFile("What-to-Expect_English_1", ".mp4", 0, R.string.language_english_underlined);
    private final ContentFile WHAT_TO_EXPECT_GERMAN = new ContentFile("What-to-Expect_Deutsch_1", ".mp4", 0, R.string.language_german_underlined);
    private final ContentFile WHAT_TO_EXPECT_DUTCH = new ContentFile("What-to-Expect_Nederland_1", ".mp4", 0, R.string.language_netherlands_underlined);
    private final ContentFile WHAT_TO_EXPECT_FRENCH = new ContentFile("What-to-Expect_Francais_1", ".mp4", 0, R.string.language_french_underlined);
    private final ContentFile WHAT_TO_EXPECT_SPANISH = new ContentFile("What-to-Expect_Espanol_1", ".mp4", 0, R.string.language_spanish_underlined);
    private final ContentFile WHAT_TO_EXPECT_DANISH = new ContentFile("What-to-Expect_Dansk_1", ".mp4", 0, R.string.language_danish_underlined);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching it here as well would make that later add fail.
        return inflater.inflate(R.layout.fragment_how_to, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast and getLayoutParams assume the inflated layout contains inner_scroll_howto; if
        // that view is missing, this throws a NullPointerException.
        NestedScrollView nestedScrollView = (NestedScrollView) view.findViewById(R.id.inner_scroll_howto);
        ViewGroup.LayoutParams params = nestedScrollView.getLayoutParams();
        // The height is forced to TabsActivity.minContentHeight, and setLayoutParams is called
        // again so the changed height is applied at the next layout.
        params.height = TabsActivity.minContentHeight;
        nestedScrollView.setLayoutParams(params);
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.videos_recycler_view);
        // The manager receives the RecyclerView and this fragment as listener; the final 2 is
        // passed through unchanged.
        SectionedExpandableLayoutManager sectionedLayoutManager = new SectionedExpandableLayoutManager(getContext(), this.mRecyclerView, this, 2);
        // Each section's items are collected into a fresh list in a fixed order before being
        // passed to addSection with that section's header.
        ArrayList<GridItem> orientationVideosSection = new ArrayList<>();
        orientationVideosSection.add(new GridItem(this.ORIENTATION_ENGLISH));
        orientationVideosSection.add(new GridItem(this.ORIENTATION_GERMAN));
        orientationVideosSection.add(new GridItem(this.ORIENTATION_DUTCH));
        orientationVideosSection.add(new GridItem(this.ORIENTATION_FRENCH));
        orientationVideosSection.add(new GridItem(this.ORIENTATION_SPANISH));
        orientationVideosSection.add(new GridItem(this.ORIENTATION_DANISH));
        orientationVideosSection.add(new GridItem(this.ORIENTATION_PORTUGUESE));
        // Section ids come from the constants above and are added in ascending order 0, 1, 2. All
        // three share R.color.mainBackground, so tapping any header sets the same list background.
        sectionedLayoutManager.addSection(new Section(ORIENTATION_VIDEOS_SECTION, R.color.mainBackground, R.string.orientation_videos, 0, false), orientationVideosSection);
        ArrayList<GridItem> troubleshootingSection = new ArrayList<>();
        troubleshootingSection.add(new GridItem(this.TROUBLESHOOTING_12V_SYSTEM));
        troubleshootingSection.add(new GridItem(this.TROUBLESHOOTING_120V_AC_POWER));
        troubleshootingSection.add(new GridItem(this.TROUBLESHOOTING_GENERATOR));
        troubleshootingSection.add(new GridItem(this.TROUBLESHOOTING_ROOFTOP));
        troubleshootingSection.add(new GridItem(this.TROUBLESHOOTING_EMERGENCY_START));
        troubleshootingSection.add(new GridItem(this.TROUBLESHOOTING_SHOWER));
        troubleshootingSection.add(new GridItem(this.TROUBLESHOOTING_DUMP_HOSE));
        troubleshootingSection.add(new GridItem(this.TROUBLESHOOTING_CITY_WATER));
        troubleshootingSection.add(new GridItem(this.TROUBLESHOOTING_FURNACE));
        troubleshootingSection.add(new GridItem(this.TROUBLESHOOTING_POWER_OUTLETS));
        troubleshootingSection.add(new GridItem(this.TROUBLESHOOTING_WATER_HEATER));
        troubleshootingSection.add(new GridItem(this.TROUBLESHOOTING_THERMOSTAT));
        troubleshootingSection.add(new GridItem(this.DRIVING_TIPS));
        sectionedLayoutManager.addSection(new Section(TROUBLESHOOTING_VIDEOS_SECTION, R.color.mainBackground, R.string.troubleshooting_videos, 0, false), troubleshootingSection);
        ArrayList<GridItem> whatToExpectSection = new ArrayList<>();
        whatToExpectSection.add(new GridItem(this.WHAT_TO_EXPECT_ENGLISH));
        whatToExpectSection.add(new GridItem(this.WHAT_TO_EXPECT_GERMAN));
        whatToExpectSection.add(new GridItem(this.WHAT_TO_EXPECT_DUTCH));
        whatToExpectSection.add(new GridItem(this.WHAT_TO_EXPECT_FRENCH));
        whatToExpectSection.add(new GridItem(this.WHAT_TO_EXPECT_SPANISH));
        whatToExpectSection.add(new GridItem(this.WHAT_TO_EXPECT_DANISH));
        sectionedLayoutManager.addSection(new Section(WHAT_TO_EXPECT_SECTION, R.color.mainBackground, R.string.what_to_expect, 0, false), whatToExpectSection);
        // Called once, after the third addSection, instead of once per section.
        sectionedLayoutManager.notifyDataSetChanged();
        this.mTabHost = (TabHost) view.findViewById(R.id.tabHost);
        // A TabHost found by id, rather than hosted by a TabActivity, needs setup() before any tab
        // can be added.
        this.mTabHost.setup();
    }

    @Override
    public void onItemClicked(GridItem gridItem) {
        // getName() is read before the type check, so it runs for every clicked item.
        Log.d(this.LOG_TAG, "onItemClicked(GridItem) " + gridItem.getName());
        // Only when this type check succeeds is the item's file handed to the FileDownloadManager
        // singleton, which getInstance obtains with the hosting activity.
        if (gridItem.getGridItemType() == "file") {
            FileDownloadManager.getInstance(getActivity()).openFile(gridItem.getFile());
        }
    }

    @Override
    public void onItemClicked(Section section) {
        // Logs the header's id, which is one of the three section constants.
        Log.d(this.LOG_TAG, "onItemClicked(Section) " + section.getId());
        // getColor returns a color resource id, here R.color.mainBackground, which ContextCompat
        // resolves to an actual color; mRecyclerView must already be set by onViewCreated.
        this.mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), section.getColor()));
    }
}
