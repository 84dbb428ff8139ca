/*
 * Turns raw touch events into image-preview zooms, drags and flings. The ScaleGestureDetector
 * forwards each pinch step to the listener's scaleBy. onTouchEvent does not feed that detector, so
 * pinches register only where events are also passed to scaleDetector. onTouchEvent follows one
 * pointer; once it passes touch slop, it translates the host's matrix and decides whether the
 * parent view may intercept, while filling a VelocityTracker. On ACTION_UP, a fast enough drag
 * starts a fling bounded by the displayed rect. Events are expected to start with ACTION_DOWN, so
 * the tracker and the last point are set before any move.
 */
package app.gesture;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import app.preview.gallery.PreviewImageView.GestureListener;
import app.preview.gallery.PreviewImageView.PanListener;
import app.preview.gallery.PreviewImageView.ZoomHostListener;

/**
 *  Fling detector
 */

public class FlingScaleDetector {

    public final ScaleGestureDetector scaleDetector;
    /**
     * These are density-scaled platform thresholds: the minimum fling speed, compared against
     * pixels per second, and the distance a touch must cover before it counts as a drag.
     */
    public final float minFlingVelocity, touchSlop;

    /**
     * A tracker is obtained on each ACTION_DOWN and recycled and nulled on ACTION_UP or
     * ACTION_CANCEL, so it is null between gestures and every use checks for that.
     */
    public VelocityTracker velocityTracker;

    public boolean isDragging;
    /**
     * Pointer id -1 means no pointer is tracked. The index is derived again from the id at the end
     * of every event, and it is what getPointerX and getPointerY read.
     */
    public int activePointerId = -1, activePointerIndex = 0;
    /**
     * The listener is cast to ZoomHostListener for scaling, dragging and flinging, so any other
     * implementation fails with ClassCastException at the first such event.
     */
    public GestureListener listener;
    /**
     * The next drag delta is measured from this point. It only advances while dragging, so before
     * slop is crossed the distance grows from the ACTION_DOWN point instead of resetting on each
     * move.
     */
    public float lastX;
    public float lastY;

    public FlingScaleDetector(Context context, GestureListener listener) {
        final ViewConfiguration configuration  =
                ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        this.listener = listener;

        ScaleGestureDetector.OnScaleGestureListener mScaleListener =
                new ScaleGestureDetector.OnScaleGestureListener() {

                    @Override
                    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                        float scaleFactor = scaleGestureDetector.getScaleFactor();

                        // A NaN or infinite factor is skipped. Returning false tells the detector
                        // the event was not handled, so it keeps accumulating span until a usable
                        // step arrives.
                        if (Float.isNaN(scaleFactor)
                                || Float.isInfinite(scaleFactor))
                            return false;

                        // scaleBy gets the per-event factor around the pinch focus, for example
                        // 1.05 for a 5% spread. Returning true below makes the detector measure
                        // the next factor from this span, so successive factors multiply.
                        if (scaleFactor >= 0) {
                            ((ZoomHostListener)FlingScaleDetector.this.listener).scaleBy(
                                    scaleFactor,
                                    scaleGestureDetector.getFocusX(),
                                    scaleGestureDetector.getFocusY());
                        }

                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
                    }
                };

        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    /**
     * Reads the tracked pointer. If activePointerIndex is not valid for this event and getX
     * throws, it falls back to the first pointer's coordinate.
     */
    public final float getPointerX(final MotionEvent ev) {

        try {

            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    public final float getPointerY(final MotionEvent ev) {

        try {

            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isScaling() {

        return scaleDetector.isInProgress();
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture after ACTION_DOWN.
     */
    public final boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {

                activePointerId = ev.getPointerId(0);

                velocityTracker = VelocityTracker.obtain();

                if (null != velocityTracker) velocityTracker.addMovement(ev);

                lastX = getPointerX(ev);

                lastY = getPointerY(ev);

                isDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                final float x = getPointerX(ev);

                final float y = getPointerY(ev);

                final float dx = x - lastX, dy = y - lastY;

                if (!isDragging) {

                    // This compares the distance moved against slop. With a slop of 8, dx 5 and dy
                    // 6 give about 7.8 and start no drag, while dx 6 and dy 6 give about 8.5 and
                    // do.
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    {
                        ZoomHostListener l = ((ZoomHostListener) listener);
                        // No pan happens while the host's scaler reports a pinch. lastX and lastY
                        // still advance below, so panning resumes without a jump.
                        if (!l.outer.scaler.isScaling()) {
                            PanListener panListener = l.outer.panListener;
                            if (panListener != null) {
                                panListener.panBy(dx, dy);
                            }
                            l.outer.matrix.postTranslate(dx, dy);
                            l.outer.updateMatrix();
                            ViewParent parent = l.outer.view.getParent();

                            // In this branch the parent is only ever allowed to intercept, and
                            // only on the edge conditions below. In the else branch it is told not
                            // to intercept, which keeps the drag with this view.
                            if (l.outer.flingEnabled
                                    && !l.outer.scaler.isScaling()
                                    && !l.outer.locked) {

                                // Let the parent intercept once the drag pushes against an edge
                                if (l.outer.edgeModeX == 2 ||
                                        l.outer.edgeModeX == 0 && dx >= 1f ||
                                        l.outer.edgeModeX == 1 && dx <= -1f ||
                                        l.outer.edgeModeY == 0 && dy >= 1f ||
                                        l.outer.edgeModeY == 1 && dy <= -1f) {

                                    if (parent != null) {
                                        parent.requestDisallowInterceptTouchEvent(false);
                                    }
                                }
                            } else if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }

                    // This is reached only while dragging, so the tracker never sees moves made
                    // inside the slop.
                    lastX = x;

                    lastY = y;

                    if (null != velocityTracker) velocityTracker.addMovement(ev);
                }

                break;
            }

            // A cancelled gesture drops the tracker without flinging. isDragging keeps its value
            // until the next ACTION_DOWN.
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = -1;
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {

                activePointerId = -1;

                // Only a drag that crossed slop can fling; a short touch just releases the tracker
                // below.
                if (isDragging) {

                    if (null != velocityTracker) {

                        lastX = getPointerX(ev);

                        lastY = getPointerY(ev);

                        // Velocity in pixels per second
                        velocityTracker.addMovement(ev);

                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(),
                                vY = velocityTracker.getYVelocity();

                        // If the velocity is greater than minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >=
                                minFlingVelocity) {
                            {
                                ZoomHostListener l = ((ZoomHostListener) listener);
                                l.outer.flingRunner =
                                        l.outer.new FlingRunner(
                                                l.outer.view.getContext());

                                final int viewWidth = l.outer.getViewWidth(
                                        l.outer.view);
                                final int viewHeight = l.outer.getViewHeight(
                                        l.outer.view);
                                // The velocities are negated because the scroller works on a
                                // scroll offset that is minus the rect's left and top. A rightward
                                // swipe, with positive vX, must lower startX.
                                final int velocityX = (int) -vX,
                                        velocityY = (int) -vY;

                                // Fling bounds follow the displayed rect inside the view
                                final RectF rect = l.outer.getDisplayRect();
                                if (rect != null) {
                                    // Example: a 2000-pixel-wide rect at left -200 in a 1080-pixel
                                    // view gives startX 200, minX 0 and maxX 920.
                                    final int startX = Math.round(-rect.left);
                                    final int minX, maxX;
                                    if (viewWidth < rect.width()) {
                                        minX = 0;
                                        maxX = Math.round(rect.width() - viewWidth);
                                    } else {
                                        // When the image is no wider than the view, start, min and
                                        // max coincide, so no horizontal travel is possible.
                                        minX = maxX = startX;
                                    }

                                    final int startY = Math.round(-rect.top);
                                    final int minY, maxY;
                                    if (viewHeight < rect.height()) {
                                        minY = 0;
                                        maxY = Math.round(rect.height() - viewHeight);
                                    } else {
                                        minY = maxY = startY;
                                    }

                                    l.outer.flingRunner.currentX = startX;
                                    l.outer.flingRunner.currentY = startY;

                                    // The fling is skipped only when the start equals the maximum
                                    // on both axes. That includes an image that fits the view both
                                    // ways.
                                    if (startX != maxX || startY != maxY) {
                                        l.outer.flingRunner.scroller.fling(
                                                startX, startY, velocityX, velocityY,
                                                minX, maxX, minY, maxY, 0, 0);
                                    }
                                }

                                // The runner is posted even when no fling started, for example
                                // when getDisplayRect returned null.
                                l.outer.view.post(l.outer.flingRunner);
                            }
                        }
                    }
                }

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {

                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                final int pointerId = ev.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {

                    // When the tracked finger lifts, tracking moves to another pointer: index 1 if
                    // the lifted one was 0, otherwise 0.
                    final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;

                    activePointerId = ev.getPointerId(newPointerIndex);

                    // Resetting the last point to the new pointer keeps the next move from jumping
                    // by the distance between the two fingers.
                    lastX = ev.getX(newPointerIndex);

                    lastY = ev.getY(newPointerIndex);
                }
                break;
            }

            default:
                break;
        }

        // After ACTION_UP or ACTION_CANCEL the id is -1, so the lookup uses pointer id 0.
        // findPointerIndex returns -1 for an absent id, and the getters then rely on their
        // fallback.
        this.activePointerIndex = ev.findPointerIndex(
                activePointerId != -1 ? activePointerId : 0);

        return true;
    }
}
