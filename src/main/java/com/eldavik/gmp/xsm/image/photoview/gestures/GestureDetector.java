/*
 * Contract for a touch-event detector that reports gestures to a registered listener and exposes
 * scaling state.
 */
package com.eldavik.gmp.xsm.image.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
