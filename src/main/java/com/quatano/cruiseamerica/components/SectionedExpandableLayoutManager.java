/*
 * Keeps an insertion-ordered map from each Section to its GridItem list and flattens it into one
 * list for a grid adapter. Calls to add or remove sections and items change only the map. They
 * appear after notifyDataSetChanged(), which rebuilds the flat list and notifies the adapter.
 * Expand and collapse events come back through onSectionStateChanged, which updates the section
 * and runs the same refresh.
 */
package com.quatano.cruiseamerica.components;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.models.helper.GridItem;
import com.quatano.cruiseamerica.models.helper.Section;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedExpandableLayoutManager implements SectionStateChangeListener {
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private AdapterSectionedExpandableGrid mAdapter;
    /**
     * Sections appear in the order first added; putting an existing key again replaces its list
     * but keeps its place.
     */
    private LinkedHashMap<Section, ArrayList<GridItem>> mSectionDataMap = new LinkedHashMap<>();
    /**
     * Given to the adapter at construction and afterwards only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<Object> mDataArrayList = new ArrayList<>();

    public SectionedExpandableLayoutManager(Context context, RecyclerView recyclerView, ItemClickListener itemClickListener, int spanCount) {
        this.mRecyclerView = recyclerView;
        this.mLayoutManager = new GridLayoutManager(context, spanCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Passes this manager as the adapter's section state listener.
        this.mAdapter = new AdapterSectionedExpandableGrid(context, mDataArrayList, mLayoutManager, itemClickListener, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void notifyDataSetChanged() {
        generateDataList();
        mAdapter.notifyDataSetChanged();
    }

    public void addSection(Section section, ArrayList<GridItem> itemList) {
        mSectionDataMap.put(section, itemList);
    }

    public void addItem(Section section, GridItem item) {
        // The section must already be in the map; otherwise get returns null and this throws
        // NullPointerException.
        mSectionDataMap.get(section).add(item);
    }

    public void removeItem(Section section, GridItem item) {
        mSectionDataMap.get(section).remove(item);
    }

    public void removeSection(Section section) {
        mSectionDataMap.remove(section);
    }

    /**
     * Example: A expanded with a1, a2 and B collapsed with b1 give [A, a1, a2, B].
     */
    private void generateDataList() {
        mDataArrayList.clear();

        for (Map.Entry<Section, ArrayList<GridItem>> entry : mSectionDataMap.entrySet()) {
            Section key = entry.getKey();
            mDataArrayList.add(key);
            if (key.isExpanded) {
                mDataArrayList.addAll(entry.getValue());
            }
        }
    }

    @Override
    public void onSectionStateChanged(Section section, boolean isOpen) {
        // RecyclerView rejects adapter notifications during layout, so such calls are dropped
        // without changing the section, as are null sections.
        if (!mRecyclerView.isComputingLayout() && section != null) {
            section.isExpanded = isOpen;
            notifyDataSetChanged();
        }
    }

}
