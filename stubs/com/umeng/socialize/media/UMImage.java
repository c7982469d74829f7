// Stand-in for Umeng share (a share and sign-in service): a share's image, from a Bitmap, a URL
// or path, or a drawable id.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Object source;

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    /** The Bitmap, URL or drawable id the image was made from. */
    public Object getSource() {
        return source;
    }
}
