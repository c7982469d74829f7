/*
 * Common share contract: a link with a title, text and a thumbnail given as a bean, a Bitmap or an
 * image URL, with the outcome reported through ShareCallback.
 */
package unnamed;

import android.graphics.Bitmap;

import com.eldavik.gmp.xsm.share.SocialShareBean;

public interface Sharer {
    void share(SocialShareBean data, ShareCallback listener);

    void shareBitmap(String title, String content, Bitmap thumbnail, String url, ShareCallback listener);

    void shareUrl(String title, String content, String thumbnailUrl, String url, ShareCallback listener);
}
