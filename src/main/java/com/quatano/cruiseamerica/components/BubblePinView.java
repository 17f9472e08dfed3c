/*
 * Draws a rounded bubble outline with a downward pin at its bottom center onto an ARGB_8888 bitmap
 * and returns it as a BitmapDrawable. The constructor converts the dp sizes to pixels and
 * allocates the bitmap, its canvas, the drawable and both paints. draw() then traces the shape
 * into the Path field and paints it on that bitmap, so it relies on the constructor having run.
 */
package com.quatano.cruiseamerica.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.quatano.cruiseamerica.R;

public class BubblePinView {

    public BubblePinView(Context mContext, Integer rectWidth) {
        this.mContext = mContext;
        // Computed first because the width check below compares against it.
        rectWidthPxMin = dpToPx(200);

        // rectWidth is in pixels. Null or 0 gives the 200dp minimum, and smaller widths are raised
        // to it. At densityDpi 320 the minimum is 400px, so 300 gives 400 and 500 stays 500.
        if (rectWidth == null || rectWidth == 0)
            this.rectWidthPx = rectWidthPxMin;
        else
            this.rectWidthPx = (rectWidth > rectWidthPxMin) ? rectWidth : rectWidthPxMin;

        // Height, pin and padding are fixed in dp; at densityDpi 320 the bubble is 200px tall, the
        // pin is 40x40px and the padding is 4px.
        rectHeightPx = dpToPx(rectHeightDp);
        pinHeightPx = dpToPx(pinHeightDp);
        pinWidthPx = dpToPx(pinWidthDp);
        paddingPx = dpToPx(paddingDp);
        bmp = Bitmap.createBitmap(rectWidthPx, rectHeightPx, conf); // this creates a MUTABLE bitmap
        bmpDrwbl = new BitmapDrawable(mContext.getResources(), bmp);
        canvas = new Canvas(bmp);

        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(dpToPx(strokeWidthDp));
        paintStroke.setStrokeJoin(Paint.Join.ROUND);
        paintStroke.setStrokeCap(Paint.Cap.ROUND);
        paintStroke.setPathEffect(new CornerPathEffect(dpToPx(cornerRadiusDp)));
        paintStroke.setAntiAlias(true);
        paintStroke.setColor(ContextCompat.getColor(mContext, R.color.bubbleStroke));

        paintWhiteFill.setStyle(Paint.Style.FILL);
        paintWhiteFill.setStrokeJoin(Paint.Join.ROUND);
        paintWhiteFill.setStrokeCap(Paint.Cap.ROUND);
        paintWhiteFill.setPathEffect(new CornerPathEffect(dpToPx(cornerRadiusDp)));
        paintWhiteFill.setColor(ContextCompat.getColor(mContext, R.color.mainBackground));
    }

    /**
     * Paints onto the bitmap made in the constructor and returns the drawable that wraps it, not a
     * new one.
     */
    public BitmapDrawable draw() {
        // Body outline: it starts at the left end of the pin base at y = rectHeightPx -
        // pinHeightPx (160 in the example), then runs left, up, across the top and down. It ends
        // at the right end of the pin base, leaving a 40px gap for the pin. Halving uses integer
        // division, so odd widths round down.
        path.moveTo(rectWidthPx / 2 - pinWidthPx / 2, rectHeightPx - pinHeightPx);
        path.lineTo(paddingPx, rectHeightPx - pinHeightPx);
        path.lineTo(paddingPx, paddingPx);
        path.lineTo(rectWidthPx - paddingPx, paddingPx);
        path.lineTo(rectWidthPx - paddingPx, rectHeightPx - pinHeightPx);
        path.lineTo(rectWidthPx / 2 + pinWidthPx / 2, rectHeightPx - pinHeightPx);

        // The pin is traced as a separate subpath: a triangle from the base ends to the tip at
        // (rectWidthPx / 2, rectHeightPx - paddingPx), e.g. (200, 196) for a 400px width.
        path.moveTo(rectWidthPx / 2 + pinWidthPx / 2, rectHeightPx - pinHeightPx);
        path.lineTo(rectWidthPx / 2, rectHeightPx - paddingPx); // point of the pin
        path.lineTo(rectWidthPx / 2 - pinWidthPx / 2, rectHeightPx - pinHeightPx);
        // This segment overlaps the body's bottom edge, running left from the pin base by half a
        // pin width, from x 180 to 160 in the example.
        path.moveTo(rectWidthPx / 2 - pinWidthPx / 2, rectHeightPx - pinHeightPx);
        path.lineTo(rectWidthPx / 2 - pinWidthPx, rectHeightPx - pinHeightPx);
        // The fill is painted first so the stroke lands on top of its edge.
        canvas.drawPath(path, paintWhiteFill);
        canvas.drawPath(path, paintStroke);

        return bmpDrwbl;
    }

    /**
     * Scales by densityDpi / 160; at densityDpi 320, 15dp gives 30px.
     */
    public int dpToPx(float dp) {
        float px = dp * (mContext.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    private Context mContext;
    private Canvas canvas;
    /**
     * Segments are appended to this field and it is not reset inside draw().
     */
    private Path path = new Path();
    private Bitmap bmp;
    private BitmapDrawable bmpDrwbl; // bitmap drawable
    /**
     * Keeps an alpha channel; only the area inside the path is painted.
     */
    private Bitmap.Config conf = Bitmap.Config.ARGB_8888;

    private Paint paintStroke = new Paint();
    private Paint paintWhiteFill = new Paint();

    int paddingDp = 2;
    /**
     * Px fields stay 0 until the constructor converts the Dp values above them.
     */
    int paddingPx = 0;
    int strokeWidthDp = 1;
    int cornerRadiusDp = 15;
    int rectHeightDp = 100; // total height including the pin part
    int rectHeightPx = 0; // total height including the pin part
    int rectWidthPxMin = 0;
    int rectWidthPx = 0;
    int pinHeightDp = 20;
    int pinHeightPx = 0;
    int pinWidthDp = 20;
    int pinWidthPx = 0;
}
