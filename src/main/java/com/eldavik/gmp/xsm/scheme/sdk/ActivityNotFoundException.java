/*
 * Checked exception thrown by PageProvider.findActivity when a page name has no registered
 * activity; SchemeSDK catches it and only prints the stack trace.
 */
package com.eldavik.gmp.xsm.scheme.sdk;

/**
 * 页面未找到异常。
 *
 */
public class ActivityNotFoundException extends Exception {

    private static final long serialVersionUID = 5134968676631918260L;

    public ActivityNotFoundException() {
        super("not found activity!");
    }

    public ActivityNotFoundException(String msg) {
        super(msg);
    }

    public ActivityNotFoundException(String msg, Throwable tr) {
        super(msg, tr);
    }
}
