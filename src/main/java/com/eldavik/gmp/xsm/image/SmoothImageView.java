package com.eldavik.gmp.xsm.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.eldavik.gmp.xsm.image.photoview.gestures.GestureDetector;
import com.eldavik.gmp.xsm.image.photoview.gestures.OnGestureListener;
import com.eldavik.gmp.xsm.image.photoview.gestures.ScaleDragDetector;

/**
 * Full-screen picture over a black backdrop. It grows from its thumbnail's bounds on the screen
 * into place (transformIn), shrinks back into them (transformOut), and zooms and pans by pinch
 * and drag. A tap is a click, a long press a long click.
 */
public class SmoothImageView extends ImageView implements OnGestureListener {

    public enum Status {
        STATE_NORMAL, STATE_IN, STATE_OUT
    }

    public interface OnTransformListener {
        void onTransformCompleted(Status status);
    }

    /** Shorter than the 350 ms after which PhotoActivity closes without waiting. */
    private static final long DURATION = 300;
    /**
     * Zoom is capped at 3 times the fitted size.
     */
    private static final float MAX_SCALE = 3f;
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    private final GestureDetector scaleDrag;
    /**
     * Handles taps and long presses; scaleDrag handles pinch and drag.
     */
    private final android.view.GestureDetector taps;
    /** The user's zoom and pan, over the picture fitted into the view. */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * These are screen coordinates, not view-local ones; onDraw offsets them by the view's
     * position.
     */
    private Rect thumbBounds;
    private Status status = Status.STATE_NORMAL;
    /** 0: the picture covers its thumbnail over the outer colour; 1: it is in place over black. */
    private float progress;
    /**
     * Backdrop colour at progress 0: transparent for the grow-in, and the caller's colour for the
     * shrink.
     */
    private int outerColor = Color.TRANSPARENT;
    private ValueAnimator animator;
    private OnTransformListener transformListener;

    public SmoothImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDrag = new ScaleDragDetector(context);
        scaleDrag.setOnGestureListener(this);
        taps = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /** Bounds of the thumbnail on the screen; without them the picture only fades in and out in place. */
    public void setThumbBounds(Rect thumbBounds) {
        this.thumbBounds = thumbBounds;
    }

    public void setOnTransformListener(OnTransformListener listener) {
        this.transformListener = listener;
    }

    public Status getStatus() {
        return status;
    }

    public void transformIn() {
        outerColor = Color.TRANSPARENT;
        animate(Status.STATE_IN, 0f, 1f);
    }

    /** Shrinks the unzoomed picture back into its thumbnail while the backdrop turns to backgroundColor. */
    public void transformOut(int backgroundColor) {
        // A running grow-in is ended first, so status is back to normal and the listener has heard
        // STATE_IN before the shrink starts.
        endTransform();
        // The shrink always starts from the fitted picture, whatever the zoom.
        resetScale();
        outerColor = backgroundColor;
        animate(Status.STATE_OUT, 1f, 0f);
    }

    /** Brings a running transform to its end at once. */
    public void endTransform() {
        if (animator != null) {
            // end() jumps to the final value and runs onAnimationEnd at once.
            animator.end();
        }
    }

    public boolean isZoomed() {
        // For a uniform scale, mapRadius(1) is the zoom factor. The 0.01 margin absorbs float
        // drift after pinching back to 1.
        return zoomMatrix.mapRadius(1f) > 1.01f;
    }

    public void resetScale() {
        zoomMatrix.reset();
        invalidate();
    }

    private void animate(final Status to, float from, float end) {
        // Set before the animation starts, so touches are ignored from the first frame.
        status = to;
        animator = ValueAnimator.ofFloat(from, end);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared so that a later endTransform does nothing.
                animator = null;
                // Only a grow-in gives gestures back. After a shrink the status stays STATE_OUT
                // and touches stay ignored.
                if (to == Status.STATE_IN) {
                    status = Status.STATE_NORMAL;
                }
                if (transformListener != null) {
                    transformListener.onTransformCompleted(to);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches during or after a transform are taken and dropped.
        if (status != Status.STATE_NORMAL) {
            return true;
        }
        taps.onTouchEvent(event);
        scaleDrag.onTouchEvent(event);
        // Unzoomed, one finger swipes the pager; a pinch or a zoomed picture keeps the touches.
        getParent().requestDisallowInterceptTouchEvent(
                event.getPointerCount() > 1 || scaleDrag.isScaling() || isZoomed());
        return true;
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = zoomMatrix.mapRadius(1f);
        // Keeps the resulting zoom between 1 and 3. At scale 2.5 a factor of 1.5 becomes min(1.5,
        // 3/2.5) = 1.2, ending at 3. At 1.2 a factor of 0.5 becomes 1/1.2 ≈ 0.83, ending at 1.
        float factor = Math.max(1f / scale, Math.min(scaleFactor, MAX_SCALE / scale));
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        keepInView();
    }

    @Override
    public void onDrag(float dx, float dy) {
        zoomMatrix.postTranslate(dx, dy);
        keepInView();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // ScaleDragDetector reports no fling: the picture moves with the fingers only.
    }

    /** Centres the picture where it is smaller than the view, and leaves no gap at an edge elsewhere. */
    private void keepInView() {
        Drawable d = getDrawable();
        if (d != null) {
            // Builds the full on-screen matrix to find where the picture lies.
            fitMatrix(d);
            drawMatrix.postConcat(zoomMatrix);
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            zoomMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        }
        invalidate();
    }

    private static float shift(float start, float end, int size) {
        // A picture that fits along this axis is centred: start 100 and end 500 in a size of 1000
        // shift by 200, to span 300 to 700.
        if (end - start <= size) {
            return (size - start - end) / 2;
        }
        // Otherwise a gap at either edge is closed: start 50 and end 1550 in a size of 1000 shift
        // by -50.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    /** Sets drawMatrix to fit the picture, whole and centred, into the view. */
    private void fitMatrix(Drawable d) {
        rect.set(0, 0, getWidth(), getHeight());
        place(drawMatrix, d, rect, false);
    }

    private static void place(Matrix m, Drawable d, RectF into, boolean crop) {
        float w = d.getIntrinsicWidth();
        float h = d.getIntrinsicHeight();
        // crop fills the box and may cut the picture, as the thumbnail does; fit shows the picture
        // whole. A 200 by 100 picture in a 100 by 100 box gets scale 1 cropped and 0.5 fitted.
        float scale = crop ? Math.max(into.width() / w, into.height() / h) : Math.min(into.width() / w, into.height() / h);
        m.setScale(scale, scale);
        m.postTranslate(into.centerX() - w * scale / 2, into.centerY() - h * scale / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The backdrop blends from outerColor at progress 0 to black at 1.
        canvas.drawColor((Integer) ARGB.evaluate(progress, outerColor, Color.BLACK));
        Drawable d = getDrawable();
        // A drawable without an intrinsic size is not drawn, which also keeps place() from
        // dividing by zero.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        fitMatrix(d);
        canvas.save();
        if (progress < 1f && thumbBounds != null) {
            // Between the thumbnail, which shows the picture cropped, and the whole picture in place.
            int[] onScreen = new int[2];
            getLocationOnScreen(onScreen);
            RectF thumb = new RectF(thumbBounds);
            // Converts screen coordinates into this view's coordinates.
            thumb.offset(-onScreen[0], -onScreen[1]);
            Matrix from = new Matrix();
            place(from, d, thumb, true);
            float[] a = new float[9];
            float[] b = new float[9];
            from.getValues(a);
            drawMatrix.getValues(b);
            // Only scale and translation are blended, because place() sets nothing else.
            // zoomMatrix is left out while transforming.
            float scale = a[Matrix.MSCALE_X] + (b[Matrix.MSCALE_X] - a[Matrix.MSCALE_X]) * progress;
            drawMatrix.setScale(scale, scale);
            drawMatrix.postTranslate(a[Matrix.MTRANS_X] + (b[Matrix.MTRANS_X] - a[Matrix.MTRANS_X]) * progress,
                    a[Matrix.MTRANS_Y] + (b[Matrix.MTRANS_Y] - a[Matrix.MTRANS_Y]) * progress);
            // The clip grows from the thumbnail's box at progress 0 to the whole view at 1, so at
            // the start the picture shows cropped as in the thumbnail.
            canvas.clipRect(thumb.left * (1 - progress), thumb.top * (1 - progress),
                    thumb.right + (getWidth() - thumb.right) * progress, thumb.bottom + (getHeight() - thumb.bottom) * progress);
        } else {
            drawMatrix.postConcat(zoomMatrix);
        }
        canvas.concat(drawMatrix);
        d.draw(canvas);
        canvas.restore();
    }
}
