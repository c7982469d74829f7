package com.eldavik.gmp.xsm.commonlib.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The application base: holds the application context and a stack of the activities not yet
 * destroyed, in the order they were created (the top is the last created).
 */
public abstract class BaseApplication extends Application {

    /**
     * Set in onCreate; null until the application has been created.
     */
    private static Application appContext;
    /**
     * Activities in creation order; an entry leaves only in onActivityDestroyed, so a finishing
     * activity stays listed until it is destroyed.
     */
    private static final LinkedList<Activity> activityStack = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Only creation and destruction change the stack; the other callbacks are left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityStack.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The top activity, or null when there is none.
     */
    public static Activity getCurrentActivity() {
        // Checks for empty first, since getLast throws NoSuchElementException on an empty list.
        return activityStack.isEmpty() ? null : activityStack.getLast();
    }

    /**
     * Finishes the top activity.
     */
    public static void finishTopActivity() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Finishes every activity that is not of class cls.
     */
    public static void finishOtherActivities(Class<?> cls) {
        // Iterates a copy, so entries removed from the stack during the loop cannot throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Exact class match: an activity of a subclass of cls is finished too.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity.
     */
    public static void exitApp() {
        List<Activity> activities = new ArrayList<>(activityStack);
        // Emptied before finishing, so getCurrentActivity returns null at once; the later
        // onActivityDestroyed calls then remove nothing.
        activityStack.clear();
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * The name of the app's process.
     */
    protected abstract String obtainProcessName();
}
