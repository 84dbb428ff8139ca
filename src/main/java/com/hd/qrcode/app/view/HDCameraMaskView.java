/*
 * Draws a dark overlay that leaves a centered square open, with the square sized from the screen
 * width. The constructor takes the mask color from resources and sets up the paints. onDraw then
 * lays four rectangles around the square: full-width bands above and below it, and 30px strips at
 * its left and right.
 */
package com.hd.qrcode.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cstlcn.hdcode.R;

public class HDCameraMaskView extends View {

    public int maskColor = 0xff262626;

    public Paint maskPaint = new Paint();

    public Paint framePaint = new Paint();

    public Paint clearPaint;

    public HDCameraMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        maskColor = context.getResources().getColor(R.color.hd_camera_mask_color);
        clearPaint = new Paint();
        clearPaint.setColor(maskColor);
        clearPaint.setAlpha(0);
        clearPaint.setStyle(Paint.Style.FILL);

        maskPaint.setColor(maskColor);
        maskPaint.setStyle(Paint.Style.FILL);

        framePaint.setColor(Color.BLUE);
        framePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = this.getHeight();
        // The square spans the screen width less 60px, so it starts 30px in. For example, width
        // 1080 and height 1920 give a 1020px square from (30,450) to (1050,1470).
        int squareSize = width - 60;
        int squareLeft = (width - squareSize) / 2;
        int squareTop = (height - squareSize) / 2;
        int squareRight = squareLeft + squareSize;
        int squareBottom = squareTop + squareSize;

        // clearPaint has alpha 0, so under default blending this draws nothing visible and the
        // square stays see-through.
        canvas.drawRect(squareLeft, squareTop, squareRight, squareBottom, clearPaint);

        // Matches the square's 30px inset, so the side strips meet its edges exactly.
        int lineSize = 30;
        // 上
        canvas.drawRect(0, 0, width, squareTop, maskPaint);
        // 左
        canvas.drawRect(0, squareTop, lineSize, squareBottom, maskPaint);
        // 右
        canvas.drawRect(width - lineSize, squareTop, width, squareBottom, maskPaint);
        // 下
        canvas.drawRect(0, squareBottom, width, height, maskPaint);
    }

}
