/*
 * Shares a web page (link, title, description and thumbnail) to one social platform through
 * Umeng's ShareAction, with the platform chosen by each subclass's getPlatform. Each of the three
 * public entry points runs the installed-app check, stores title, content, url, thumbnail and
 * listener in fields, and then calls shareWebPage, which reads those fields back. Every outcome
 * reaches the ShareCallback on the UI thread through runOnUiThread. Because the state lives in
 * fields, a later share on the same instance replaces the listener that an earlier share's Umeng
 * callback reports to.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.eldavik.gmp.xsm.share.SocialShareBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public abstract class BaseSharer implements Sharer {
    private Activity activity;
    /**
     * Listener of the latest share that passed every check; shareWebPage and its Umeng callbacks
     * read this field, not a method argument.
     */
    private ShareCallback listener;
    private String title;
    private String content;
    private String url;
    private UMImage thumbnail;

    public BaseSharer(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    @Override
    public void share(SocialShareBean data, ShareCallback listener) {
        // Unless a subclass returns false from requiresAppInstalled, a missing platform app ends
        // the call with the not-installed failure, and no field is changed.
        if (requiresAppInstalled()) {
            UMShareAPI instance = UMShareAPI.get(getActivity());
            if (!instance.isInstall(getActivity(), getPlatform())) {
                if (listener != null) {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure("未安装应用");
                        }
                    });
                }
                return;
            }
        }
        this.title = data.getTitle();
        this.content = data.getContent();
        this.url = data.getUrl();
        // The image may be a Bitmap, a String (given to UMImage as a path or address) or an
        // Integer (given as a resource id); any other type, including null, fails with the
        // image-format message and stops.
        if (data.getImage() instanceof Bitmap) {
            this.thumbnail = new UMImage(this.activity, (Bitmap) data.getImage());
        } else if (data.getImage() instanceof String) {
            this.thumbnail = new UMImage(this.activity, (String) data.getImage());
        } else if (data.getImage() instanceof Integer) {
            this.thumbnail = new UMImage(this.activity, ((Integer) data.getImage()).intValue());
        } else {
            if (listener != null) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure("图片格式不正确");
                    }
                });
            }
            return;
        }
        // Stored only after every check passes, so the early failures above report to the argument
        // and never to a previously stored listener.
        this.listener = listener;
        shareWebPage();
    }

    @Override
    public void shareBitmap(String title, String content, Bitmap thumbnailImage, String url, ShareCallback listener) {
        if (requiresAppInstalled()) {
            UMShareAPI instance = UMShareAPI.get(getActivity());
            if (!instance.isInstall(getActivity(), getPlatform())) {
                if (listener != null) {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure("未安装应用");
                        }
                    });
                }
                return;
            }
        }
        this.title = title;
        this.content = content;
        this.url = url;
        this.thumbnail = new UMImage(this.activity, thumbnailImage);
        this.listener = listener;
        shareWebPage();
    }

    @Override
    public void shareUrl(String title, String content, String thumbnailUrl, String url, ShareCallback listener) {
        if (requiresAppInstalled()) {
            UMShareAPI instance = UMShareAPI.get(getActivity());
            if (!instance.isInstall(getActivity(), getPlatform())) {
                if (listener != null) {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure("未安装应用");
                        }
                    });
                }
                return;
            }
        }
        this.title = title;
        this.content = content;
        this.url = url;
        this.thumbnail = new UMImage(this.activity, thumbnailUrl);
        this.listener = listener;
        shareWebPage();
    }

    /**
     * Reads the fields set by the share methods, so it must run after one of them; subclasses may
     * override it to gate the share, but only a call to this version sends it.
     */
    protected void shareWebPage() {
        // A missing url is reported as a failure when there is a listener to tell.
        if (this.url == null && this.listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure("分享地址不能为null");
                }
            });
            return;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(thumbnail);
        web.setDescription(content);
        // onStart is ignored; each other Umeng outcome is reposted to the UI thread before the
        // listener sees it.
        new ShareAction(activity).setPlatform(getPlatform()).withMedia(web).setCallback(new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, final Throwable t) {
                // The throwable's message is only logged; the listener gets a fixed failure text,
                // not the exception.
                Logger.log(t.getMessage());
                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure("分享失败了");
                        }
                    });
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancel();
                        }
                    });
                }
            }
        }).share();
    }

    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Used both for the installed-app check and as the ShareAction target.
     */
    protected abstract SHARE_MEDIA getPlatform();

    /**
     * Returning false skips the installed-app check in all three entry points.
     */
    protected boolean requiresAppInstalled() {
        return true;
    }
}
