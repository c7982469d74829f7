/*
 * Turns raw touch events into scale and drag callbacks for one OnGestureListener. Android's
 * ScaleGestureDetector sees every event first and reports pinch factors. The same event is then
 * reduced to the centre of the fingers that stay down, and that centre's movement is reported as
 * drag steps. The listener must be set before the first pinch or drag reaches it.
 */
package com.eldavik.gmp.xsm.image.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * GestureDetector on Android's ScaleGestureDetector: pinches become onScale; a move of the
 * fingers' centre past the touch slop becomes onDrag, step by step. It reports no fling.
 */
public class ScaleDragDetector implements GestureDetector {

    /**
     * Its onScale callback returns false for a factor that is not a finite number, so the detector
     * keeps its old reference span and the next factor is measured against the last accepted one.
     */
    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private OnGestureListener listener;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public ScaleDragDetector(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        // The centre of the fingers still down, so that a finger put down or lifted moves nothing.
        int action = ev.getActionMasked();
        // On ACTION_POINTER_UP at least two pointers are down, so skipping the lifting one leaves
        // count at one or more. For example, fingers at (100,200) and (300,400) give a centre of
        // (200,300); lifting index 1 makes it (100,200), and lastX/lastY are reset to that.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                x += ev.getX(i);
                y += ev.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                // Until the slop is passed, lastX/lastY stay at the down point, so small moves add
                // up. With a slop of 8 px, a move of dx=6 and dy=8 has a hypot of 10, so dragging
                // starts and the first onDrag gets (6,8).
                if (!dragging) {
                    dragging = Math.hypot(dx, dy) >= touchSlop;
                }
                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }
}
