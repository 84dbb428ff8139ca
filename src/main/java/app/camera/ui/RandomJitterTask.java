/*
 * Makes the owner's center view visible and places it near the middle of previewRect with a small
 * random offset. Nothing happens while previewRect is null.
 */
package app.camera.ui;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kotlin.random.Random;

public final class RandomJitterTask implements Runnable {

    public final ScanController owner;

    @Override
    public final void run() {
        ScanController scanController = this.owner;
        Rect rect = scanController.previewRect;
        if (rect != null) {
            int width = rect.width();
            int height = rect.height();
            int centerX = rect.centerX();
            int centerY = rect.centerY();
            // random offsets within a quarter of the half size of the preview area
            int halfWidth = width / 2;
            // Example: a 1000 x 800 preview gives halfWidth 500 and quarterWidth 125, so offsetX
            // lies in the inclusive range -125..125; halfHeight 400 gives offsetY in -100..100.
            int quarterWidth = halfWidth / 4;
            kotlin.ranges.IntRange widthRange = new kotlin.ranges.IntRange(-quarterWidth, quarterWidth);
            Random.Default random = Random.Default;
            int offsetX = kotlin.ranges.RangesKt.random(widthRange, random);
            int halfHeight = height / 2;
            int quarterHeight = halfHeight / 4;
            int offsetY = kotlin.ranges.RangesKt.random(new kotlin.ranges.IntRange(-quarterHeight, quarterHeight), random);
            int viewWidth = scanController.getCenterView().getWidth();
            int viewHeight = scanController.getCenterView().getHeight();
            // left and top center the view on the preview center; for example, a 200-wide view
            // with centerX 500 gives left 400.
            int left = centerX - (viewWidth / 2);
            int top = centerY - (viewHeight / 2);
            scanController.getCenterView().setVisibility(0);
            ImageView centerView = scanController.getCenterView();
            ViewGroup.LayoutParams layoutParams = scanController.getCenterView().getLayoutParams();
            // Margins are set only when the view's params are FrameLayout params.
            FrameLayout.LayoutParams layoutParams2 = layoutParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) layoutParams : null;
            if (layoutParams2 != null) {
                // Offsets are divided by 5, with integer division truncating toward zero, so the
                // example above shifts the view at most 25 px sideways and 20 px vertically.
                layoutParams2.leftMargin = (offsetX / 5) + left;
                int newTop = top + (offsetY / 5);
                layoutParams2.topMargin = newTop;
            }
            centerView.setLayoutParams(layoutParams2);
        }
    }

    public RandomJitterTask(ScanController owner) {
        this.owner = owner;
    }
}
