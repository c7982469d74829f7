package com.eldavik.gmp.xsm.image.photoview.gestures;

/**
 * Receives the gestures a GestureDetector recognises from touch events.
 */
public interface OnGestureListener {

    /**
     * 缩放回调
     *
     * @param scaleFactor 缩放因子
     * @param focusX      触屏x坐标焦点
     * @param focusY      触屏y坐标焦点
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 拖动回调
     *
     * @param dx 拖动位移x
     * @param dy 拖动位移y
     */
    void onDrag(float dx, float dy);

    /**
     * 惯性滑屏回调
     *
     * @param startX    启动点x坐标
     * @param startY    启动点y坐标
     * @param velocityX 速度x
     * @param velocityY 速度y
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

}
