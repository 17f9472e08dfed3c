/*
 * Shows grid items in a RecyclerView and reports clicks. Binding styles each cell by its item
 * type: file items get blue text and an icon only when their image id is positive, and other items
 * get black text and no icon. A click marks the cell selected and passes the listener the position
 * and the item at that position in the adapter's own copy.
 */
package com.quatano.cruiseamerica.components;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.R;
import com.quatano.cruiseamerica.models.helper.GridItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerGrid extends RecyclerView.Adapter<AdapterRecyclerGrid.CustomViewHolder>
{
    private final String LOG_TAG = getClass().getSimpleName().toString();

    private GridItemClickListener mGridItemClickListener;
    /**
     * Each adapter keeps its own copy of the given items.
     */
    private ArrayList<GridItem> items = new ArrayList<>();
    private Context mContext;

    public interface GridItemClickListener
    {
        void onItemClicked(int position, GridItem gridItem);
    }

    /**
     * The items are copied into this adapter's list, so later changes to gridItems do not show; a
     * null list makes addAll throw.
     */
    public AdapterRecyclerGrid(GridItemClickListener listener, List<GridItem> gridItems, Context c)
    {
        this.mContext              = c;
        this.mGridItemClickListener = listener;
        items.clear();
        items.addAll(gridItems);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view =layoutInflater.inflate(R.layout.grid_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterRecyclerGrid.CustomViewHolder holder, int position)
    {
        GridItem item = items.get(position);
        int itemImgId = item.getImageId();
        // Every branch sets both text color and icon visibility, because a recycled holder keeps
        // whatever the previous item set.
        if(item.getGridItemType() == "file")
        {
            holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.blueText));
            if(holder.mImageView != null)
            {
                if(itemImgId > 0)
                {
                    holder.mImageView.setVisibility(View.VISIBLE);
                    holder.mImageView.setImageResource(item.getImageId());
                }
                else
                {
                    // INVISIBLE keeps the icon's space, so a file item with image id 0 lines up
                    // with file items that show an icon.
                    holder.mImageView.setVisibility(View.INVISIBLE);
                }
            }
        }
        else
        {
            holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.blackText));
            // GONE removes the icon from layout, so it takes no room in a non-file cell.
            holder.mImageView.setVisibility(View.GONE);
        }
        holder.mTextView.setText(item.getTextId());
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        protected ImageView mImageView;
        protected TextView mTextView;

        public CustomViewHolder(View view)
        {
            super(view);
            this.mImageView = (ImageView) view.findViewById(R.id.item_img);
            this.mTextView = (TextView) view.findViewById(R.id.item_ixt);
            view.setOnClickListener(this);
        }

        public void onClick(View view)
        {
            Log.d("AdapterRecyclerGrid", "onClick " + getAdapterPosition());
            view.setSelected(true);
            int position = getAdapterPosition();

            // Looks up the clicked item in this adapter's list by its adapter position.
            mGridItemClickListener.onItemClicked(position, items.get(position));
        }
    }
}
