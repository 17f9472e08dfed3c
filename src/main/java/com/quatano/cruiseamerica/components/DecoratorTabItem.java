package com.quatano.cruiseamerica.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.R;

// provides vertical divider between tab items
public class DecoratorTabItem extends RecyclerView.ItemDecoration {
    private final String LOG_TAG = getClass().getSimpleName();
    private int widthPx; // width of divider line in px
    private float offsetDp = 1; // offset of divider from right edge of element's bounds
    private float topPaddingDp = 10; // offset of divider from top edge of element's bounds
    private float bottomPaddingDp = 30; // offset of divider from bottom edge of element's bounds
    private int bottomPaddingPx;
    private int topPaddingPx;
    private int offsetPx;
    private int widthDp = 1;
    private Paint paintGrey;

    public DecoratorTabItem(Context context) {
        // Pixel sizes are computed once here; the dp fields are read only in this constructor.
        offsetPx = dpToPx(offsetDp, context);
        widthPx = dpToPx(widthDp, context);
        topPaddingPx = dpToPx(topPaddingDp, context);
        bottomPaddingPx = dpToPx(bottomPaddingDp, context);

        paintGrey = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintGrey.setColor(ContextCompat.getColor(context, R.color.tabDivider));
        paintGrey.setStyle(Paint.Style.STROKE);
        paintGrey.setStrokeWidth(widthPx);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);

        Log.d(LOG_TAG, "getItemOffsets Divider called for " + parent.getChildAdapterPosition(view));
        Log.d(LOG_TAG, "state " + state.toString());
        // Adapter position 6 gets no right offset; every other item gets offsetPx to leave room
        // for the divider.
        if (itemPosition == 6) {
            Log.d(LOG_TAG, "RETURN  " + parent.getChildCount());
        } else {
            outRect.right = offsetPx;
        }
    }

    // draws line separator to the right of each tab
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent,
                           RecyclerView.State state) {
        // Drawn after the items so the line stays visible above their content.
        super.onDrawOver(c, parent, state);
        // Go through each view and add divider

        int childCount = parent.getChildCount();
        // Counts only attached children, so the last visible child gets no divider, whatever the
        // adapter size.
        for (int i = 0; i < childCount - 1; ++i) {
            // draw the divider after each view except the last one
            View view = parent.getChildAt(i);
            // x sits in the middle of the right offset. offsetPx / 2 is integer division, so 2px
            // gives 1px and 1px gives 0. The line runs from topPaddingPx below the top to
            // bottomPaddingPx above the bottom.
            c.drawLine(view.getX() + view.getWidth() + offsetPx / 2, view.getY() + topPaddingPx, view.getX() + view.getWidth() + offsetPx / 2, view.getY() + view.getHeight() - bottomPaddingPx, paintGrey);
        }
    }

    public int dpToPx(float dp, Context context) {
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }
}
