/*
 * Static entry point that forwards every call unchanged to static methods of ImageLoaderCore and
 * returns their results: getGlide goes to get, and the rest go to methods of the same name. It
 * keeps no state of its own, so caching, initialization and teardown behave however
 * ImageLoaderCore makes them. The with overloads accept a Context, Activity, FragmentActivity,
 * support Fragment, platform Fragment or View, and each returns an ImageRequestManager.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;

public final class ImageLoader {
    /**
     * The private constructor prevents instantiation, so the class is used only through its static
     * methods.
     */
    private ImageLoader() {}

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return ImageLoaderCore.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return ImageLoaderCore.getCacheDir(context, cacheName);
    }

    @NonNull
    public static ImageLoaderCore getGlide(@NonNull Context context) {
        return ImageLoaderCore.get(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(ImageLoaderCore glide) {
        ImageLoaderCore.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull ImageOptions options) {
        ImageLoaderCore.init(context, options);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        ImageLoaderCore.tearDown();
    }

    @NonNull
    public static ImageRequestManager with(@NonNull Context context) {
        return ImageLoaderCore.with(context);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull Activity activity) {
        return ImageLoaderCore.with(activity);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull FragmentActivity activity) {
        return ImageLoaderCore.with(activity);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull Fragment fragment) {
        return ImageLoaderCore.with(fragment);
    }

    /**
     * This deprecated overload takes the platform android.app.Fragment, as opposed to the
     * support-library Fragment above.
     */
    @Deprecated
    @NonNull
    public static ImageRequestManager with(@NonNull android.app.Fragment fragment) {
        return ImageLoaderCore.with(fragment);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull View view) {
        return ImageLoaderCore.with(view);
    }
}
