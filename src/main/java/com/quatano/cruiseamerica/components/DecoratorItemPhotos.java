/*
 * Adds horizontal spacing around RecyclerView items. The dp value is converted to pixels once, in
 * the constructor. Every item gets that space on its right and only layout position 0 also gets it
 * on its left, so each gap is one space wide.
 */
package com.quatano.cruiseamerica.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DecoratorItemPhotos extends RecyclerView.ItemDecoration {
    private final String LOG_TAG = getClass().getSimpleName();

    // declare spacing
    private int space;

    public DecoratorItemPhotos(int space, Context context) {
        super();
        // Stored in pixels, e.g. 8dp at densityDpi 320 gives 16px.
        this.space = dpToPx(space, context);
    }

    public int dpToPx(float dp, Context context) {
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State s) {
        outRect.right = space;
        // add first column spacing
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = space;
        } else {
            outRect.left = 0;
        }
    }
}
