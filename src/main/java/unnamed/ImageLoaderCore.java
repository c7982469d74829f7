/*
 * Wraps Glide. A lazily made singleton holds the Glide instance; init replaces it, optionally
 * after configuring Glide with ImageOptions, and tearDown clears it. The static with methods wrap
 * Glide's request manager for a context, activity, fragment or view in an ImageRequestManager. The
 * cache directory helpers pass straight to Glide.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The image loader behind ImageLoader: requests and caches are Glide's.
 */
public class ImageLoaderCore {

    /**
     * Shared by get, both init forms and tearDown, all synchronized on the class; null until the
     * first get or init.
     */
    private static ImageLoaderCore instance;

    private final Glide glide;

    private ImageLoaderCore(Glide glide) {
        this.glide = glide;
    }

    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    public static File getCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    /**
     * After tearDown, the next get makes a new wrapper around Glide.get again.
     */
    public static synchronized ImageLoaderCore get(Context context) {
        if (instance == null) {
            instance = new ImageLoaderCore(Glide.get(context));
        }
        return instance;
    }

    public static synchronized void init(ImageLoaderCore core) {
        instance = core;
    }

    /**
     * Sets Glide up with the given options; Glide refuses this once it has been used.
     */
    public static synchronized void init(Context context, ImageOptions options) {
        Glide.setup(options);
        instance = new ImageLoaderCore(Glide.get(context));
    }

    public static synchronized void tearDown() {
        instance = null;
    }

    public static ImageRequestManager with(Context context) {
        return new ImageRequestManager(Glide.with(context));
    }

    public static ImageRequestManager with(Activity activity) {
        return new ImageRequestManager(Glide.with(activity));
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        return new ImageRequestManager(Glide.with(activity));
    }

    public static ImageRequestManager with(Fragment fragment) {
        return new ImageRequestManager(Glide.with(fragment));
    }

    public static ImageRequestManager with(android.app.Fragment fragment) {
        return new ImageRequestManager(Glide.with(fragment));
    }

    /**
     * Uses only the view's context, so the request follows that context rather than any fragment
     * holding the view.
     */
    public static ImageRequestManager with(View view) {
        return with(view.getContext());
    }
}
