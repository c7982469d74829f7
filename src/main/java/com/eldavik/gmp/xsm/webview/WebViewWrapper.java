/*
 * Hosts the page area of a React Native view: it inflates a layout holding a WXWebView, a progress
 * bar and a hidden TitleView, then wires the web view's clients, touch and long-press listeners
 * and a JsApiHelper to them. Page events drive shared state: onPageStarted clears pageLoaded,
 * onPageFinished sets it and may add a share button from the URL query, and touches after loading
 * set touched so later http links open in a new WebViewActivity. The context must be an Activity
 * for most calls and a ReactContext for sendTitleChange. Share and image-save actions run through
 * dialogs, ToastUtil and the MediaStore.
 */
package com.eldavik.gmp.xsm.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.share.SocialShareBean;
import com.eldavik.gmp.xsm.webview.jsBridge.jsapi.JsApiHelper;
import com.eldavik.gmp.xsm.widget.TitleView;

import java.io.FileNotFoundException;
import java.util.Set;

import unnamed.ActivityWebChromeClient;
import unnamed.ExternalUrlWebViewClient;
import unnamed.ImageDownloader;
import unnamed.ShareCallback;
import unnamed.ShareDialog;
import unnamed.SharerFactory;
import unnamed.ToastUtil;
import unnamed.ToolbarViews;

/**
 * 负责除了native头部组件之外的webview部分
 */
public class WebViewWrapper extends FrameLayout {

    /**
     * 分享按钮的参数名称
     */
    public static final String SHARE_BUTTON_PARAM = "ncpsharebutton";

    /**
     * ncp自定义title的参数名称
     */
    public static final String TITLE_PARAM = "ncptitle";

    /**
     * ncp自定义content的参数名称
     */
    public static final String CONTENT_PARAM = "ncpcontent";

    /**
     * Cast to Activity in getActivity and to ReactContext in sendTitleChange, so the creator must
     * pass a context that is both.
     */
    private final Context context;
    private WXWebView webView;
    private ProgressBar progressBar;
    private TitleView titleView;
    private TitleChangedListener titleListener;
    /**
     * Set only by touches that arrive after a page finished loading; read with pageLoaded to tell
     * user clicks from navigations made by the page itself.
     */
    boolean touched = false;
    /**
     * False from onPageStarted until onPageFinished of the current page.
     */
    boolean pageLoaded = false;
    private JsApiHelper jsApiHelper;

    // 默认normal
    private String titleStyle = "normal";

    /**
     * 分享结果回调
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String error) {

        }

        @Override
        public void onCancel() {
            // Only a cancelled share gives feedback; success and failure are ignored.
            showToast("取消分享");
        }
    };

    public WebViewWrapper(Context context) {
        this(context, null);
    }

    public WebViewWrapper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView() {

        // The inflated layout is added full size to this FrameLayout, and every later view lookup
        // goes through it.
        View webviewView = View.inflate(context, R.layout.layout_webview, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(webviewView, lp);
        webView = (WXWebView) webviewView.findViewById(R.id.webViewExpert);
        progressBar = (ProgressBar) webviewView.findViewById(R.id.progressBar);
        titleView = (TitleView) webviewView.findViewById(R.id.titleView);
        // The title bar stays hidden, but its subviews are still filled in by the share button and
        // the JS API toolbar callbacks.
        titleView.setVisibility(GONE);
        setLongClickHandler(webView);
        webView.setWebViewClient(new ExternalUrlWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Any exception, for example no activity to handle the intent, is caught and
                // reported as handled, so the WebView does not try to load the URL.
                try {
                    // 处理电话 短信 邮箱
                    if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                        // tel:, sms: and mailto: go to the system handler as an ACTION_VIEW intent
                        // instead of being loaded as pages.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        webView.getContext().startActivity(intent);
                        return true;
                    }
                    // 其他链接
                    if (!url.startsWith("http")) {
                        // Any other scheme not starting with "http" (which covers https) is sent
                        // out as a browsable intent carrying the URI.
                        Intent intent = new Intent();
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(url));
                        webView.getContext().startActivity(intent);
                        return true;
                    }
                    // 点击后跳转到新页面
                    if (pageLoaded && touched) {
                        WebViewActivity.start(getActivity(), "", url);
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoaded = false;
                // Runs at each navigation start; jsApiHelper is created later in initView, which
                // is fine because no page can start before the constructor returns.
                jsApiHelper.hideMenu();
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                pageLoaded = true;
                // Share setup errors are caught so super.onPageFinished still runs.
                try {
                    setupShareButton(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }
        });

        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pageLoaded) {
                    touched = true;
                }
                // Returning true consumes the event, so while a page is loading the WebView
                // receives no touches at all; once loaded, touches pass through and mark touched.
                return !pageLoaded;
            }
        });

        // ActivityWebChromeClient gets the Activity here, so the context must already be an
        // Activity when the view is constructed.
        webView.setWebChromeClient(new ActivityWebChromeClient(getActivity()) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleListener != null) {
                    titleListener.onTitleChanged(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Example: progress 45 shows the bar at 45; 100 hides it until the next change
                // below 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Gives the JS API access to the title bar's views, and lets pages recolour it and show
        // the menu.
        jsApiHelper = new JsApiHelper(getActivity(), webView, new ToolbarViews() {
            @Override
            public TextView getTitleText() {
                return titleView.getTitleTextView();
            }

            @Override
            public ImageView getMenuIcon() {
                return titleView.getRightImageView();
            }

            @Override
            public TextView getRightText() {
                return titleView.getRightTextView();
            }

            @Override
            public ViewGroup getContainer() {
                return titleView.getRightLayout();
            }

            @Override
            public void setNavbarColor(int bgColor, String textType) {
                applyTheme(bgColor, textType);
            }

            @Override
            public void setMenuVisible(boolean visible) {
                // Only showing is handled; for a style other than "normal" or "light" the icon is
                // left as it was.
                if (visible) {
                    if ("normal".equals(titleStyle)) {
                        titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_black);
                    } else if ("light".equals(titleStyle)) {
                        titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_while);
                    }
                }
            }
        });
    }

    /**
     * 加载地址(不刷新当前页面）
     */
    public void loadUrl(String url) {
        if (webView != null) {
            // Delegates with isRefresh false.
            loadUrl(url, false);
        }
    }


    /**
     *
     * @param isRefresh 是否刷新当前新页面
     */
    public void loadUrl(String url, boolean isRefresh) {
        if (webView != null) {
            webView.loadUrl(url, isRefresh);
        }
    }
    
    /**
     * Sends an "onTitleChange" event with a "title" key to React JS, addressed by this view's id;
     * the context must be a ReactContext or the cast throws.
     */
    public void sendTitleChange(String title) {
        WritableMap map = Arguments.createMap();
        map.putString("title", title);
        ((ReactContext) context).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onTitleChange", map);
    }

    public WebView getWebView() {
        return webView;
    }

    public interface TitleChangedListener {
        void onTitleChanged(String title);
    }

    /**
     * Keeps one listener; a second call replaces the first, and null stops the onReceivedTitle
     * forwarding.
     */
    public void addOnTitleChangedListener(TitleChangedListener titleChangedListener) {
        this.titleListener = titleChangedListener;
    }


    private Drawable createColorDrawable(int color) {
        // A ShapeDrawable without a shape fills its whole bounds with the paint colour, giving a
        // plain coloured background.
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    private void applyTheme(int color, String titleType) {
        // Stored before the icons change, so a later setMenuVisible uses the matching style; an
        // unknown type only changes the background.
        titleStyle = titleType;
        titleView.setBackground(createColorDrawable(color));
        if ("normal".equals(titleType)) {
            titleView.getLeftImageView().setImageResource(R.drawable.common_icon_back_black);
            titleView.getRightTextView().setTextColor(Color.BLACK);
            titleView.getTitleTextView().setTextColor(Color.BLACK);
            titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_black);
        } else if ("light".equals(titleType)) {
            titleView.getLeftImageView().setImageResource(R.drawable.common_icon_back_white);
            titleView.getRightTextView().setTextColor(Color.WHITE);
            titleView.getTitleTextView().setTextColor(Color.WHITE);
            titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_while);
        }
    }

    /**
     * 给webview设置长按下载图片监听器
     */
    private void setLongClickHandler(final WebView webView) {
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no hit test result there is nothing to inspect, so the long press is left
                // to default handling.
                if (((WebView) v).getHitTestResult() == null) {
                    return false;
                }
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                // Only images, including images inside links, ask whether to save; getExtra then
                // gives the image URL.
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到本地");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String url = hitTestResult.getExtra();
                            WebViewWrapper.this.saveImage(url);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }
                // Any long press with a hit result, image or not, is consumed here.
                return true;
            }
        });
    }

    /**
     * 保存图片操作
     */
    private void saveImage(final String url) {
        ImageDownloader.download(url, new ImageDownloader.DownloadCallback() {
            @Override
            public void onDownloaded(final String filePath) {
                showToast("下载完成");

                // The file name is the last path segment, e.g. "/sdcard/pics/a.jpg" gives "a.jpg",
                // which becomes the MediaStore title.
                String[] split = filePath.split("/");
                String name = split[split.length - 1];
                try {
                    // A missing file is only logged; the scan broadcast and success toast below
                    // still run.
                    MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), filePath, name, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // 更新本地图库
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                showToast("已保存保到：" + filePath);
            }
        });
    }

    /**
     * 给当前页面设置分享按钮,url中已经包含分享按钮的参数则设置，否则不设置
     */
    private void setupShareButton(final String url) {

        final Uri uri = Uri.parse(url);
        // Example: a URL whose query is ncpsharebutton=1&ncptitle=Hi gets the button; tapping it
        // shares title "Hi" with the default content text.
        final Set<String> queryNames = uri.getQueryParameterNames();
        if (!queryNames.contains(SHARE_BUTTON_PARAM)) {
            return;
        }

        // The share icon and right layout take over the menu area; the listener keeps uri and
        // queryNames from this page load.
        titleView.getRightImageView().setImageResource(R.drawable.common_icon_share_black);
        titleView.getRightLayout().setVisibility(VISIBLE);
        titleView.getRightLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "";
                String content = "";
                Integer iconId = R.drawable.icon_default_picture;
                if (queryNames.contains(TITLE_PARAM)) {
                    title = uri.getQueryParameter(TITLE_PARAM);
                }
                if (queryNames.contains(CONTENT_PARAM)) {
                    content = uri.getQueryParameter(CONTENT_PARAM);
                }
                // A parameter that is missing or present but empty falls back to the default text.
                if (TextUtils.isEmpty(title)) {
                    title = "嗨，我在完美校园发现了一个好东西，你也来看看吧";
                }
                if (TextUtils.isEmpty(content)) {
                    content = "来自完美校园的分享";
                }
                String redirectUrl = url;
                final SocialShareBean bean = new SocialShareBean(title, content, iconId, redirectUrl);
                showShareDialog(bean);
            }
        });
    }

    /**
     * 分享对话框
     * @param bean 分享信息
     */
    private void showShareDialog(final SocialShareBean bean) {
        // The dialog is shown before its listener is set; clicks on each platform build a sharer
        // for that platform and report through shareCallback, while Qzone does nothing.
        ShareDialog shareDialog = new ShareDialog(getActivity());
        shareDialog.show();
        shareDialog.setOnShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onWeixinClick() {
                SharerFactory.createWeixin(getActivity()).share(bean, shareCallback);

            }

            @Override
            public void onWeixinCircleClick() {
                SharerFactory.createWeixinCircle(getActivity()).share(bean, shareCallback);
            }

            @Override
            public void onSinaWeiboClick() {
                SharerFactory.createSinaWeibo(getActivity()).share(bean, shareCallback);
            }

            @Override
            public void onQqClick() {
                SharerFactory.createQq(getActivity()).share(bean, shareCallback);
            }

            @Override
            public void onQzoneClick() {
            }
        });
    }

    private void showToast(String message) {
        ToastUtil.show(getActivity(), message);
    }


    private Activity getActivity() {
        // Throws ClassCastException if the view was created with a non-Activity context.
        return (Activity)context;
    }

}
