/*
 * Carries a placeholder resource id, set by placeholder(), onto each load(url) built from the
 * wrapped Glide request manager.
 */
package unnamed;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Image requests of one context: with(ctx).placeholder(res).load(url).into(imageView).
 */
public class ImageRequestManager {

    private final RequestManager requestManager;
    /**
     * 0 until placeholder() is called; each later load uses the last value set.
     */
    private int placeholderId;

    ImageRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public ImageRequestManager placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public DrawableRequestBuilder<String> load(String url) {
        return requestManager.load(url).placeholder(placeholderId);
    }
}
