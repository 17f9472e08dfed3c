package com.quatano.cruiseamerica;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quatano.cruiseamerica.DataLayer.MapValue;

import java.util.ArrayList;

/**
 * Adapter that inflates the row layout for the array list map values and populates the resources
 */

public class SavedMapListAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    ArrayList<MapValue> mMapValues;

    /**
     * The caller's list is kept by reference, so later changes to it show after
     * notifyDataSetChanged.
     */
    public SavedMapListAdapter(Context context, ArrayList<MapValue> mapValues) {
        mContext = context;
        mMapValues = mapValues;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mMapValues.size();
    }

    @Override
    public Object getItem(int i) {
        return mMapValues.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when entries before it are removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        //check to see if the reused view is null or not, if it is null getting a new one from mInflater
        View result = convertView;
        ViewHolder holder;
        if(convertView == null) {
            //inflate new view
            result = mInflater.inflate(R.layout.saved_maps_view_item, null);
            //creating a viewholder to hold the view items
            holder = new ViewHolder();

            holder.textViewMapName = (TextView) result.findViewById(R.id.textViewName);
            holder.imgBtnDelete = (ImageButton) result.findViewById(R.id.imgBtnDelete);

            // The holder is stored in the tag so a recycled row can skip the findViewById lookups.
            result.setTag(holder);
        } else {
            //else reuse the view and get the viewholder from the tag
            holder = (ViewHolder) convertView.getTag();
        }

        //get the map value
        MapValue mapValue = (MapValue) getItem(i);

        //update view with values from map object
        holder.textViewMapName.setText(mapValue.name);
        // The map id travels with the delete button in its tag, so it does not depend on the row
        // position.
        holder.imgBtnDelete.setTag(mapValue.mapID);

        return result;
    }

    /**
     * Static class used the composition to hold the different components of the listview recycle
     */
    private static class ViewHolder {
        public TextView textViewMapName;
        public ImageButton imgBtnDelete;
    }
}
