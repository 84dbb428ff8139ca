package app.preview.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

import app.gesture.FlingScaleDetector;

/**
 * Preview picture that zooms (pinch), pans and flings through FlingScaleDetector; an unzoomed
 * picture dragged up or down fades the host through the alpha callback and, dragged far enough,
 * dismisses it.
 */
public class PreviewImageView extends AppCompatImageView {

    /**
     * What FlingScaleDetector drives; it is always this view's ZoomHostListener.
     */
    public interface GestureListener {
        void scaleBy(float scaleFactor, float focusX, float focusY);
    }

    /**
     * Told each drag step before the picture moves.
     */
    public interface PanListener {
        void panBy(float dx, float dy);
    }

    public class ZoomHostListener implements GestureListener {
        public final PreviewImageView outer = PreviewImageView.this;

        @Override
        public void scaleBy(float scaleFactor, float focusX, float focusY) {
            float scale = getScale();
            if ((scale < maxScale || scaleFactor < 1f) && (scale > minScale * 0.5f || scaleFactor > 1f)) {
                matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                updateMatrix();
            }
        }
    }

    /**
     * Moves the picture along the scroller after a fling, one frame at a time.
     */
    public class FlingRunner implements Runnable {
        public final OverScroller scroller;
        public int currentX, currentY;

        public FlingRunner(Context context) {
            scroller = new OverScroller(context);
        }

        @Override
        public void run() {
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            matrix.postTranslate(currentX - newX, currentY - newY);
            updateMatrix();
            currentX = newX;
            currentY = newY;
            postOnAnimation(this);
        }
    }

    public final View view = this;
    /**
     * Fits the picture in the view; matrix holds the user's zoom and pan on top of it.
     */
    public final Matrix baseMatrix = new Matrix();
    public final Matrix matrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final RectF displayRect = new RectF();
    public final FlingScaleDetector scaler;
    public PanListener panListener;
    public FlingRunner flingRunner;
    public boolean flingEnabled = true;
    public boolean locked = false;
    /**
     * Edge of the picture reached: 0 left (top), 1 right (bottom), 2 both as it fits, -1 none.
     */
    public int edgeModeX = 2, edgeModeY = 2;
    public float minScale = 1f, maxScale = 3f;
    public PreviewCallback alphaCallback;

    public PreviewImageView(Context context) {
        this(context, null);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaler = new FlingScaleDetector(context, new ZoomHostListener());
    }

    public void setAlphaCallback(PreviewCallback callback) {
        this.alphaCallback = callback;
    }

    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public int getViewWidth(View v) {
        return v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
    }

    public int getViewHeight(View v) {
        return v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
    }

    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(matrix);
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the picture inside the view (centred where it fits, except the vertical drag of an
     * unzoomed picture, which sets the host's alpha) and shows it.
     */
    public void updateMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int vw = getViewWidth(this), vh = getViewHeight(this);
        boolean unzoomed = getScale() <= minScale + 0.01f;
        float dx = 0, dy = 0;
        if (rect.height() <= vh) {
            edgeModeY = 2;
            if (!unzoomed) {
                dy = (vh - rect.height()) / 2 - rect.top;
            } else if (alphaCallback != null && vh > 0) {
                float offset = rect.top - (vh - rect.height()) / 2;
                alphaCallback.onAlphaChanged(1f - Math.min(1f, Math.abs(offset) / (vh / 2f)));
            }
        } else if (rect.top > 0) {
            dy = -rect.top;
            edgeModeY = 0;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
            edgeModeY = 1;
        } else {
            edgeModeY = -1;
        }
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2 - rect.left;
            edgeModeX = 2;
        } else if (rect.left >= 0) {
            dx = -rect.left;
            edgeModeX = 0;
        } else if (rect.right <= vw) {
            dx = vw - rect.right;
            edgeModeX = 1;
        } else {
            edgeModeX = -1;
        }
        matrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(matrix);
        setImageMatrix(drawMatrix);
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int vw = getViewWidth(this), vh = getViewHeight(this);
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw <= 0 || vh <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        matrix.reset();
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from the superclass constructor too, before this class's fields exist.
        if (baseMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The detector lets the parent intercept again when a drag pushes against an edge.
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (flingRunner != null) {
                flingRunner.scroller.forceFinished(true);
            }
        }
        scaler.scaleDetector.onTouchEvent(ev);
        scaler.onTouchEvent(ev);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && getScale() <= minScale + 0.01f) {
            RectF rect = getDisplayRect();
            int vh = getViewHeight(this);
            // An unzoomed picture dragged a sixth of the height away dismisses; otherwise it
            // goes back to the fitted place.
            if (rect != null && alphaCallback != null && action == MotionEvent.ACTION_UP
                    && Math.abs(rect.top - (vh - rect.height()) / 2) > vh / 6f) {
                alphaCallback.onDismiss();
            } else {
                matrix.reset();
                updateMatrix();
            }
        }
        return true;
    }
}
