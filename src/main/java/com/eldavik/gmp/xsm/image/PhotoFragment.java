package com.eldavik.gmp.xsm.image;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.eldavik.gmp.xsm.image.photoview.log.LogManager;

import unnamed.ImageLoader;

/**
 * One page of PhotoActivity: loads the picture at "key_path", grows it from the thumbnail's
 * "startBounds" once it is there, and hands taps (exit) and long presses (save) to the activity.
 */
public class PhotoFragment extends Fragment {

    private static final String TAG = "PhotoFragment";

    private SmoothImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must hold "key_path" and "startBounds". A null startBounds makes the picture
        // only fade in place.
        final String url = getArguments().getString("key_path");
        imageView = new SmoothImageView(getContext());
        imageView.setThumbBounds((Rect) getArguments().getParcelable("startBounds"));
        // The host must be a PhotoActivity; the casts in both listeners fail otherwise.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PhotoActivity) getActivity()).exitWithAnimation();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((PhotoActivity) getActivity()).showSaveDialog();
                return true;
            }
        });
        // dontAnimate keeps Glide's own fade from running over the grow-in.
        ImageLoader.with(this).load(url).dontAnimate().into(new GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
               
                // Called after super, so the drawable is set and its size is known when the grow
                // starts.
                imageView.transformIn();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                LogManager.getLogger().e(TAG, "加载图片失败：" + url, e);
                // A failed load still runs transformIn, so the backdrop turns black and the
                // transform listener still hears STATE_IN.
                imageView.transformIn();
            }
        });
        return imageView;
    }

    /** A page shown again starts unzoomed. */
    public void setPageSelected(boolean selected) {
        // imageView is null before onCreateView, and every call below does nothing then.
        if (selected && imageView != null) {
            imageView.resetScale();
        }
    }

    /** Shrinks the picture back into its thumbnail over a backdrop turning to backgroundColor. */
    public void startExitTransform(int backgroundColor) {
        if (imageView != null) {
            imageView.transformOut(backgroundColor);
        }
    }

    public void setOnTransformListener(SmoothImageView.OnTransformListener listener) {
        // Has no effect before onCreateView, because the listener is not kept for later.
        if (imageView != null) {
            imageView.setOnTransformListener(listener);
        }
    }

    /** A back press during the grow-in ends it, so that the exit starts from the picture in place. */
    public void handleBackPressed() {
        if (imageView != null) {
            imageView.endTransform();
        }
    }

    public boolean isZoomed() {
        return imageView != null && imageView.isZoomed();
    }

    public void resetScale() {
        if (imageView != null) {
            imageView.resetScale();
        }
    }
}
