/*
 * Base for custom LinearLayouts: construction inflates the subclass's layout into this view and
 * calls initViews, and only the attribute constructor then passes its AttributeSet to
 * loadAttributes.
 */
package com.eldavik.gmp.xsm.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ToastUtil;

/**
 * LinearLayout that inflates its content from getLayoutResId() into itself and then calls initViews().
 */
public abstract class AbsLinearLayout extends LinearLayout {

    public AbsLinearLayout(Context context) {
        super(context);
        inflateLayout();
    }

    public AbsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        loadAttributes(attrs);
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), AbsLinearLayout.this);
        // Runs during the superclass constructor, before subclass field initializers, so a
        // subclass field given an explicit initializer would overwrite whatever initViews stored
        // in it.
        initViews();
    }

    protected abstract void initViews();

    protected abstract int getLayoutResId();

    protected void loadAttributes(AttributeSet attrs) {

    }

    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }


    protected void showToast(String text) {
        ToastUtil.showToast(getContext(), text);
    }


}
