package com.quatano.cruiseamerica;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.components.AdapterRecyclerGrid;
import com.quatano.cruiseamerica.managers.FileDownloadManager;
import com.quatano.cruiseamerica.models.helper.ContentFile;
import com.quatano.cruiseamerica.models.helper.GridItem;

import java.util.ArrayList;

/**
 * Fragment class for the Renters Guide tab.
 * Displays a grid list containing language names to choose from.
 * Clicking on a language opens the associated guide file.
 */
public class RentersGuideFragment extends Fragment implements AdapterRecyclerGrid.GridItemClickListener {

    private final String LOG_TAG = this.getClass().getSimpleName().toString();

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    /**
     * Each guide is a base file name plus ".pdf", paired with the string resource used as its grid
     * label. The third argument is 0 for all five.
     */
    private final ContentFile RENTERS_ENGLISH = new ContentFile("Renters_Assistance_Guide_English", ".pdf", 0, R.string.language_english_underlined);
    private final ContentFile RENTERS_GERMAN = new ContentFile("Renters_Assistance_Guide_German", ".pdf", 0, R.string.language_german_underlined);
    private final ContentFile RENTERS_DUTCH = new ContentFile("Renters_Assistance_Guide_Dutch", ".pdf", 0, R.string.language_netherlands_underlined);
    private final ContentFile RENTERS_FRENCH = new ContentFile("Renters_Assistance_Guide_French", ".pdf", 0, R.string.language_french_underlined);
    private final ContentFile RENTERS_SPANISH = new ContentFile("Renters_Assistance_Guide_Spanish", ".pdf", 0, R.string.language_spanish_underlined);

    public RentersGuideFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_renters_guide, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        //setting the height of the NestedScrollView to match the content holder of TabsActivity
        NestedScrollView scrollView = (NestedScrollView) v.findViewById(R.id.inner_scroll_renters);
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        // TabsActivity writes minContentHeight once, after its content holder's first layout pass.
        // Until then it is 0, so a view created earlier gets zero height.
        params.height = TabsActivity.minContentHeight;
        scrollView.setLayoutParams(params);

        //Grid recycler view
        mRecyclerView = (RecyclerView) v.findViewById(R.id.languages_recycler_view);

        // specify a grid layout manager for the recycler view
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //instantiate gridItems array to hold the grid items
        final ArrayList<GridItem> gridItems = new ArrayList<>();

        //load main menu labels into list
        gridItems.add(new GridItem(RENTERS_ENGLISH));
        // The order of these adds is the order of the list handed to the adapter.
        gridItems.add(new GridItem(RENTERS_GERMAN));
        gridItems.add(new GridItem(RENTERS_DUTCH));
        gridItems.add(new GridItem(RENTERS_FRENCH));
        gridItems.add(new GridItem(RENTERS_SPANISH));

        // specify an adapter
        mAdapter = new AdapterRecyclerGrid(this, gridItems, getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClicked(int position, GridItem item) {
        Log.d("onItemClicked", "onItemClicked");
        String itemType = item.getGridItemType();
        // Only items of type "file" open anything; clicks on any other type are ignored.
        if(itemType == "file") {
            FileDownloadManager.getInstance(getActivity()).openFile(item.getFile());
        }
    }
}
