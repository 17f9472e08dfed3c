/*
 * Shows four fixed image tabs in a RecyclerView and tracks one selected tab. A click marks the tab
 * selected and, when it differs from the last one, has the adapter rebind the old position, whose
 * bind clears its selected flag, then reports the new tab's name resource id to the listener.
 */
package com.quatano.cruiseamerica.components;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.R;
import com.quatano.cruiseamerica.models.helper.Tab;

import java.util.ArrayList;
import java.util.List;

public class AdapterTabsList extends RecyclerView.Adapter<AdapterTabsList.CustomViewHolder>
{
    private final String LOG_TAG = getClass().getSimpleName().toString();

    private TabClickListener mTabClickListener;
    /**
     * Static, so all instances share one tab list; each constructor rebuilds it through initTabs.
     */
    private static List<Tab> mTabsList = new ArrayList<>();
    /**
     * The value -1 means no tab has been selected yet. Each adapter keeps its own, so a new one
     * starts with no tab selected.
     */
    private int oldSelectedPosition = -1;

    public interface TabClickListener
    {
        void onTabSelected(int idString);
    }

    public AdapterTabsList(TabClickListener listener)
    {
        this.mTabClickListener = listener;
        // initTabs clears before adding, so repeated construction never grows the shared list past
        // four tabs.
        initTabs();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view =layoutInflater.inflate(R.layout.single_tab, parent, false);
        // The callback is created by the adapter, so a holder can ask it to rebind a position.
        return new CustomViewHolder(view, new CustomViewHolder.OnItemSelected()
        {
            @Override
            public void onSelectionLost(int position)
            {
                Log.d(LOG_TAG, "onSelectionLost " + position);
                // Rebinding runs onBindViewHolder, which clears the selected flag and so
                // unhighlights the tab that lost selection.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position)
    {
        Log.d(LOG_TAG, "onBindViewHolder " + position);
        holder.mImageView.setImageResource(mTabsList.get(position).getImageId());
        // Selection is cleared on every bind, so only the click handler sets it; a rebind of the
        // current tab would clear it too.
        holder.itemView.setSelected(false);
    }

    @Override
    public int getItemCount()
    {
        return mTabsList.size();
    }

    private void initTabs()
    {
        mTabsList.clear();
        mTabsList.add(new Tab(R.string.renters_guide, R.drawable.renters_guide_selector_tab));
        mTabsList.add(new Tab(R.string.how_to, R.drawable.how_to_selector_tab));
        mTabsList.add(new Tab(R.string.campgrounds, R.drawable.rv_selector_tab));
        mTabsList.add(new Tab(R.string.dump_stations, R.drawable.dump_stations_selector_tab));
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        protected ImageView mImageView;
        protected OnItemSelected selectionListener;

        public CustomViewHolder(View view, OnItemSelected listener)
        {
            super(view);
            this.mImageView = (ImageView) view.findViewById(R.id.img);
            this.selectionListener = listener;
            view.setOnClickListener(this);
        }

        public void onClick(View view)
        {
            Log.d("AdapterTabsList", "onClick " + getAdapterPosition());
            view.setSelected(true);
            int position = getAdapterPosition();

            // Clicking the already selected tab does nothing beyond setSelected(true), so the
            // listener hears each change once; the very first click passes -1 as the lost
            // position.
            if(oldSelectedPosition != position)
            {
                selectionListener.onSelectionLost(oldSelectedPosition);
                oldSelectedPosition = position;

                mTabClickListener.onTabSelected(mTabsList.get(position).getNameId());
            }
        }

        public interface OnItemSelected
        {
            void onSelectionLost(int position);
        }
    }
}
