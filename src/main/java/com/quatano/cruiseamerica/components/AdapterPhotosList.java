/*
 * Shows photo references as a RecyclerView list of thumbnails, each loaded by Picasso from a
 * Places photo URL capped at 200 by 200 pixels. A click on a thumbnail marks its view selected and
 * hands the listener the clicked position together with the adapter's whole list.
 */
package com.quatano.cruiseamerica.components;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.R;
import com.quatano.cruiseamerica.utils.KeyUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterPhotosList extends RecyclerView.Adapter<AdapterPhotosList.CustomViewHolder>
{
    private final String LOG_TAG = getClass().getSimpleName().toString();

    private PhotoClickListener mPhotoClickListener;
    /**
     * Each adapter keeps its own copy of the given photos.
     */
    private ArrayList<String> mPhotosList = new ArrayList<>();
    private Context mContext;

    public interface PhotoClickListener
    {
        void onPhotoClicked(int position, ArrayList<String> photos);
    }

    /**
     * Because the list is copied, later changes to the caller's list do not show here; a null
     * photos list makes addAll throw.
     */
    public AdapterPhotosList(PhotoClickListener listener, List<String> photos, Context c)
    {
        mContext  = c;
        this.mPhotoClickListener = listener;
        // Fills this adapter's list from the given photos.
        mPhotosList.clear();
        mPhotosList.addAll(photos);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view =layoutInflater.inflate(R.layout.photo_tab, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterPhotosList.CustomViewHolder holder, int position)
    {
            // Each bind starts a new load into the recycled ImageView, taking the reference from
            // the copied list at the bound position.
            Picasso.get()
                    .load(KeyUtils.getGooglePlacesApiUrl() + "photo?key=" + KeyUtils.getGooglePlacesApiKey() + "&photoreference=" + mPhotosList.get(position) + "&maxheight=200&maxwidth=200")
                    .into(holder.mImageView);

    }

    @Override
    public int getItemCount()
    {
        return mPhotosList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        protected ImageView mImageView;

        public CustomViewHolder(View view)
        {
            super(view);
            this.mImageView = (ImageView) view.findViewById(R.id.photo);

            view.setOnClickListener(this);
        }

        public void onClick(View view)
        {
            Log.d("AdapterPhotosList", "onClick " + getAdapterPosition());
            view.setSelected(true);
            // Read at click time, so the position reflects any inserts or removals since the
            // holder was bound.
            int position = getAdapterPosition();

            // Passes this adapter's list itself, not a copy.
            mPhotoClickListener.onPhotoClicked(position, mPhotosList);
        }
    }
}
