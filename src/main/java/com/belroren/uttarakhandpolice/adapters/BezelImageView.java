/*
 * Clips the image view's drawing to a rounded rectangle: onSizeChanged rebuilds one shared path
 * from the new size, and onDraw clips the canvas to that path around the normal image drawing.
 */
package com.belroren.uttarakhandpolice.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Photo frame: an ImageView whose content is clipped to a rounded rectangle.
 */
public class BezelImageView extends ImageView {

    private final Path clipPath = new Path();

    public BezelImageView(Context context) {
        super(context);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BezelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The corner radius is a tenth of the shorter side, so 300x200 gives 20.
        float radius = Math.min(w, h) / 10f;
        // The path is reset first so that each resize replaces the old rectangle instead of adding
        // to it.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is undone after drawing, so it does not carry over to later drawing on the same
        // canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
