package com.quatano.cruiseamerica.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.R;

public class DecoratorItemReview extends RecyclerView.ItemDecoration {
    private final String LOG_TAG = getClass().getSimpleName();
    Context mContext;

    public DecoratorItemReview(Context context) {
        this.mContext = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State s) {
        int itemPosition = parent.getChildLayoutPosition(view);
        // Odd layout positions get the light blue background and even ones none, as views are
        // recycled between them. Offsets are left untouched.
        if (itemPosition % 2 != 0)
            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.reviewsLightBlue));
        else
            view.setBackgroundColor(Color.TRANSPARENT);
    }
}
