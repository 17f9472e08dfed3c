/*
 * Drives a grid that mixes section headers and items from one list of objects: Section entries
 * become full-width header rows and GridItem entries become single cells. Each view type is its
 * layout resource id, so creating a holder inflates the type directly and the holder looks up only
 * the views of that layout. Clicking a header asks the state listener to toggle it, collapses the
 * header clicked before, and reports the click; clicking an item reports the item. The list is
 * held, not copied, so the caller's changes to it show once the adapter is notified.
 */
package com.quatano.cruiseamerica.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.R;
import com.quatano.cruiseamerica.models.helper.GridItem;
import com.quatano.cruiseamerica.models.helper.Section;

import java.util.ArrayList;

public class AdapterSectionedExpandableGrid  extends RecyclerView.Adapter<AdapterSectionedExpandableGrid.ViewHolder>
{
    /**
     * Layout ids double as view types: getItemViewType returns them and onCreateViewHolder
     * inflates them unchanged.
     */
    private final static int VIEW_TYPE_SECTION = R.layout.grid_section;
    private final static int VIEW_TYPE_ITEM = R.layout.grid_item;
    private final Context mContext;
    private final ItemClickListener mItemClickListener;
    private ArrayList<Object> mDataArrayList;
    private final SectionStateChangeListener mSectionStateChangeListener;

    /**
     * Static, so the last clicked section is shared by every instance and kept across adapters; it
     * starts null.
     */
    private static Section oldSelectedSection;

    public AdapterSectionedExpandableGrid(Context context,  ArrayList<Object> dataArrayList, final GridLayoutManager gridLayoutManager, ItemClickListener itemClickListener, SectionStateChangeListener stateChangeListener)
    {
        this.mContext = context;

        this.mItemClickListener = itemClickListener;
        this.mSectionStateChangeListener = stateChangeListener;

        this.mDataArrayList = dataArrayList;

        // Sections take the full row, items a single cell
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // With span count 3 and list [Section, item, item, item, item], the section fills
                // row one, three items fill row two and the fourth starts row three.
                return (isSection(position)) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    private boolean isSection(int position)
    {
        // Any object other than a Section is treated as an item and later cast to GridItem, so the
        // list must hold only these two types.
        return mDataArrayList.get(position) instanceof Section;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        // The holder's stored type picks the branch; it matches getItemViewType for this position
        // because RecyclerView binds only holders created for that type.
        switch (holder.viewType)
        {
            case VIEW_TYPE_ITEM:
                {
                    final GridItem item = (GridItem) mDataArrayList.get(position);
                    holder.itemLinkTextView.setText(item.getTextId());
                    // File items use blue text and show the icon only for a positive image id,
                    // keeping its space with INVISIBLE otherwise.
                    if(item.getGridItemType() == "file")
                    {
                        holder.itemLinkTextView.setTextColor(ContextCompat.getColor(mContext, R.color.blueText));
                        if(holder.itemImageView != null)
                        {
                            if(item.getImageId() > 0)
                            {
                                holder.itemImageView.setVisibility(View.VISIBLE);
                                holder.itemImageView.setImageResource(item.getImageId());
                            }
                            else
                            {
                                holder.itemImageView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    else
                    {
                        // Non-file items get black text and hide the icon with GONE.
                        holder.itemLinkTextView.setTextColor(ContextCompat.getColor(mContext, R.color.blackText));
                        holder.itemImageView.setVisibility(View.GONE);
                    }
                    // The click listener is reset on every bind, so a recycled holder reports its
                    // current item, not the one it held before.
                    holder.view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            mItemClickListener.onItemClicked(item);
                        }
                    });
                    break;
                }
            case VIEW_TYPE_SECTION:
                {
                    final Section section = (Section) mDataArrayList.get(position);
                    holder.view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The requested state is the inverse of the arrow's selected flag,
                            // which each bind sets from section.isExpanded.
                            mSectionStateChangeListener.onSectionStateChanged(section, !holder.sectionExpandImageView.isSelected());
                            // On the first header click oldSelectedSection is still null, so the
                            // collapse call gets null; clicking the same header again skips it and
                            // only toggles.
                            if(section != oldSelectedSection)
                            {
                                mSectionStateChangeListener.onSectionStateChanged(oldSelectedSection, false);
                            }
                            // Stored after the collapse call, so the next click compares against
                            // this header.
                            oldSelectedSection = section;
                            mItemClickListener.onItemClicked(section);
                        }
                    });

                    holder.sectionTextView.setText(section.getNameId());
                    holder.sectionExpandImageView.setSelected(section.isExpanded);
                    // The row background comes from the section's color resource; the text layout
                    // gets its own background below, chosen by the expanded state.
                    holder.view.setBackgroundColor(ContextCompat.getColor(mContext, section.getColor()));

                    if(section.isExpanded)
                    {
                        holder.sectionTextView.setTextColor(ContextCompat.getColor(mContext, R.color.whiteText));
                        holder.sectionTextLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.expandableSectionSelectedBackground));
                    }
                    else
                    {
                        holder.sectionTextView.setTextColor(ContextCompat.getColor(mContext, R.color.greyText));
                        holder.sectionTextLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.expandableSectionBackground));
                    }


                    break;
                }
        }
    }

    @Override
    public int getItemCount()
    {
        return mDataArrayList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        if(isSection(position))
        {
            return VIEW_TYPE_SECTION;
        }
        else
        {
            return VIEW_TYPE_ITEM;
        }
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder
    {
        int viewType;
        View view;

        TextView sectionTextView;
        ImageView sectionExpandImageView;
        LinearLayout sectionTextLayout;

        TextView itemLinkTextView;
        ImageView itemImageView;

        TextView itemTextOnlyTextView;

        public ViewHolder(View view, int viewType)
        {
            super(view);

            this.viewType = viewType;
            this.view = view;

            // Only the views of the holder's own layout are looked up; the other type's fields
            // stay null.
            if(viewType == VIEW_TYPE_ITEM)
            {
                itemLinkTextView = (TextView) view.findViewById(R.id.item_ixt);
                itemImageView = (ImageView) view.findViewById(R.id.item_img);
            }
            else
            {
                sectionTextView = (TextView) view.findViewById(R.id.section_txt);
                sectionExpandImageView = (ImageView) view.findViewById(R.id.section_expand_image);
                sectionTextLayout = (LinearLayout) view.findViewById(R.id.grid_section_text);
            }
        }
    }
}
