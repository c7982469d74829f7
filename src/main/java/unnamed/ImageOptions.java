package unnamed;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * Set-up of the image loader (caches, pools, decode format): Glide's builder.
 */
public class ImageOptions extends GlideBuilder {

    /**
     * Pass to ImageLoaderCore.init before the image loader is first used.
     */
    public ImageOptions(Context context) {
        super(context);
    }
}
