/*
 * Shows a swipeable full-screen image gallery: the launching Intent supplies a list of image
 * references and a starting index, which feed an AdapterFullScreenImage on a ViewPager.
 */
package com.quatano.cruiseamerica;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.quatano.cruiseamerica.components.AdapterFullScreenImage;

import java.util.ArrayList;

public class ImageViewActivity extends Activity {
    /**
     * Intent extra keys; a caller must use these exact names for the extras to be read.
     */
    public static final String POSITION_KEY = "position";
    public static final String REFERENCES_KEY = "references";
    private AdapterFullScreenImage adapter;
    private final String LOG_TAG = getClass().getSimpleName().toString();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image);
        // The fullscreen flag is passed as both the value and the mask, so only that flag changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        Intent i = getIntent();
        // A missing position falls back to the first page, index 0.
        int position = i.getIntExtra(POSITION_KEY, 0);
        ArrayList<String> references = i.getStringArrayListExtra(REFERENCES_KEY);
        // A missing list becomes an empty one so the adapter never receives null.
        if (references == null) {
            references = new ArrayList<>();
        }
        this.adapter = new AdapterFullScreenImage(this, references);
        this.viewPager.setAdapter(this.adapter);
        // Applied after setAdapter, since ViewPager needs the adapter to know how many pages
        // exist.
        this.viewPager.setCurrentItem(position);
    }
}
