/*
 * Pages full-screen photos in a ViewPager: each page inflates an image layout, lets Picasso load a
 * Places photo for the reference at its position, and uses the page view itself as its key. The
 * reference list is held, not copied, so getCount follows the caller's changes to it.
 */
package com.quatano.cruiseamerica.components;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.quatano.cruiseamerica.R;
import com.quatano.cruiseamerica.utils.KeyUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterFullScreenImage extends PagerAdapter
{
    private ArrayList<String> mImageReferences;
    // LayoutInflater
    private LayoutInflater inflater;
    // Activity
    private Activity mActivity;

    public AdapterFullScreenImage(Activity activity, ArrayList<String> imageReferences)
    {
        this.mActivity = activity;
        this.mImageReferences = imageReferences;
    }

    @Override
    public int getCount()
    {
        return this.mImageReferences.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view as its key, so a view matches only its own object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        //Declare Variables
        inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.fullscreen_image, container, false);

        ImageView imgDisplay = (ImageView)viewLayout.findViewById(R.id.imgDisplay);

            // The URL asks for at most 1000 by 1000 pixels, against 200 by 200 in the thumbnail
            // list.
            Picasso.get()
                    .load(KeyUtils.getGooglePlacesApiUrl() + "photo?key=" + KeyUtils.getGooglePlacesApiKey() + "&photoreference=" + mImageReferences.get(position) + "&maxheight=1000&maxwidth=1000")
                    .into(imgDisplay);

        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds and removal undoes
        // its addView.
        container.removeView((View) object);

    }
}
