/*
 * Measures the LinearLayout with the width spec used for both dimensions, so the height is bounded
 * the same way as the width. For example, an exact 120px width also gives an exact 120px height.
 */
package com.quatano.cruiseamerica.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Makes a square layout that keeps the same width and height
public class SquareLayout extends LinearLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
