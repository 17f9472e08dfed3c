/*
 * Supplies a custom info window for Google Maps markers: it inflates a bubble layout, fills in the
 * marker's title and snippet, and uses as background a drawable from BubblePinView sized to the
 * wider text.
 */
package com.quatano.cruiseamerica.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quatano.cruiseamerica.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class AdapterCustomInfoWindow    implements GoogleMap.InfoWindowAdapter
{
    private final String LOG_TAG = getClass().getSimpleName().toString();

    private Context mContext;

    private AdapterCustomInfoWindow() {}

    public AdapterCustomInfoWindow(Context context)
    {
        mContext = context;
    }

    // This defines the contents within the info window based on the marker
    @Override
    public View getInfoContents(Marker marker)
    {
        // Google Maps asks for contents only when getInfoWindow returns null, which never happens
        // here.
        return null;
    }

    // This changes the frame of the info window
    @Override
    public View getInfoWindow(Marker marker)
    {
        View v  = ((LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bubble_background, null);

        TextView tv_name = (TextView)v.findViewById(R.id.bubble_name);
        TextView tv_type = (TextView)v.findViewById(R.id.bubble_type);
        tv_name.setText(marker.getTitle());
        tv_type.setText(marker.getSnippet());

        // The bubble is sized to the wider of the two texts
        int  widgetWidth;
        // Compares character counts, not pixels: title "Lake" (4) against snippet "Campground"
        // (10) measures the snippet, as do equal lengths. Both must be non-null or length()
        // throws.
        if(marker.getTitle().length() > marker.getSnippet().length())
        {
            // measure(0, 0) uses unspecified specs, giving the text's natural width with no limit
            // from a parent.
            tv_name.measure(0, 0);
            widgetWidth = tv_name.getMeasuredWidth();
        }
        else
        {
            tv_type.measure(0, 0);
            widgetWidth = tv_type.getMeasuredWidth();
        }
        BubblePinView view = new BubblePinView(mContext, widgetWidth);
        Drawable dr = view.draw();
        v.setBackground(dr);

        return v;
    }
}
