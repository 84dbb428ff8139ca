/*
 * Sizes itself as a square one third of the screen width after four 15dp gaps, then measures its
 * children at exactly the full screen width in both dimensions.
 */
package com.hd.qrcode.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.util.AppUtils;

public class HDImageSelectLayout extends FrameLayout {

    public HDImageSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getResources().getDisplayMetrics().widthPixels;
        int space = AppUtils.dipToPixels(getContext(), 15);
        int allSpace = space * 4;

        int measuredHeight = getMeasuredHeight();
        // For example, a 1080px screen where 15dp comes to 45px gives (1080 - 180) / 3 = 300px per
        // side.
        int measuredWidth = (int) ((width - allSpace) / 3);

        setMeasuredDimension(measuredWidth, measuredWidth);

        int widthSpec1 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int widthSpec2 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        this.measureChildren(widthSpec1, widthSpec2);
    }
}
