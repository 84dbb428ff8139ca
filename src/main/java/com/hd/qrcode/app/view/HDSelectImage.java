/*
 * Image view that clips its drawing to a rectangle with 5dp rounded corners, and measures itself
 * as the same one-third-of-screen square as the selection layout.
 */
package com.hd.qrcode.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.util.AppUtils;

public class HDSelectImage extends ImageView {

    /**
     * Eight values, an x and a y radius for each corner, clockwise from the top left. The
     * constructor overwrites all of them, so every corner is rounded.
     */
    public float[] cornerRadii = {10, 10, 10, 10, 0, 0, 0, 0};

    public HDSelectImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        int shapeRadius = AppUtils.dipToPixels(getContext(), 5);
        for (int i = 0; i < cornerRadii.length; i++) {
            cornerRadii[i] = shapeRadius;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        Path path = new Path();
        int width = this.getWidth();
        int height = this.getHeight();
        RectF rectF = new RectF(0, 0, width, height);
        path.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
        // The clip must come before super.onDraw so that image pixels outside the rounded outline
        // are never drawn.
        canvas.clipPath(path);

        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getResources().getDisplayMetrics().widthPixels;
        int space = AppUtils.dipToPixels(getContext(), 15);
        int allSpace = space * 4;

        int measuredHeight = getMeasuredHeight();
        int measuredWidth = (int) ((width - allSpace) / 3);

        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
