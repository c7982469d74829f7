/*
 * Intent subclass that also carries a JsBinder subclass as its target class; that class sits in a
 * plain field beside the Intent's extras, not inside them, and either constructor sets it.
 */
package com.eldavik.gmp.xsm.commonlib.webview.js;

import android.content.Intent;

import unnamed.JsBinder;

public class ResultIntent extends Intent {

    private Class<? extends JsBinder> targetClass;

    public ResultIntent(Class<? extends JsBinder> targetClass) {
        this.targetClass = targetClass;
    }

    public ResultIntent(Class<? extends JsBinder> targetClass, String action) {
        super(action);
        this.targetClass = targetClass;
    }

    public Class<? extends JsBinder> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<? extends JsBinder> targetClass) {
        this.targetClass = targetClass;
    }
}
