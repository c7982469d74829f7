/*
 * Hosts one web page in an activity with a custom title bar, a status-bar strip, a header shadow
 * and a progress bar. The launch intent carries the URL, an optional title and a no-parameter
 * flag. onCreate reads them, builds the views, styles the header from the URL's NCPNavBarAlpha
 * query value, wires a JsApiHelper that can recolor the bar and toggle the right menu, and then
 * loads the page. Scroll position, statusBarMode, barColor and rightMenuShown are shared state;
 * the scroll listener, updateStatusBar, the menu callback and the apply* helpers all read it to
 * pick light or dark title icons. Lifecycle, back, new-intent and activity-result callbacks are
 * passed on to the WebView and the JsApiHelper.
 */
package com.eldavik.gmp.xsm.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.share.SocialShareBean;
import com.eldavik.gmp.xsm.webview.jsBridge.jsapi.JsApiHelper;
import com.eldavik.gmp.xsm.widget.TitleView;

import java.io.FileNotFoundException;
import java.util.Set;

import unnamed.ActivityWebChromeClient;
import unnamed.ExternalUrlWebViewClient;
import unnamed.ImageDownloader;
import unnamed.Logger;
import unnamed.ShareCallback;
import unnamed.ShareDialog;
import unnamed.SharerFactory;
import unnamed.StatusBarUtil;
import unnamed.ToastUtil;
import unnamed.ToolbarViews;

/**
 * 自定义webview页面
 */
public class WebViewActivity extends Activity {

    /**
     * Query-parameter names read from each finished page URL by setupShareButton. The share button
     * key only has to be present for the share icon to appear; the title and content keys supply
     * the share text.
     */
    public static final String SHARE_TITLE_KEY = "ncptitle";
    public static final String SHARE_CONTENT_KEY = "ncpcontent";
    public static final String SHARE_BUTTON_KEY = "ncpsharebutton";

    /**
     * Intent extra keys written by startWithNoParam and read back in onCreate.
     */
    public static final String WEB_PATH_KEY = "webpath";
    public static final String TITLE_EXTRA = "title";
    public static final String NO_PARAM_EXTRA = "noParam";

    private WXWebView webView;
    private ProgressBar progressBar;
    private TitleView titleView;
    private View statusView;

    private View rootView;
    private FrameLayout rootFrame;
    private View spaceView;
    private View shadowView;
    private LinearLayout headerLayout;
    private View placeholderView;

    private String webPath;
    private String title;
    private boolean noParam;

    /**
     * True only when the launch URL has NCPNavBarAlpha equal to "0". In that mode the header
     * starts fully transparent and fades in as the page scrolls.
     */
    private boolean transparentNavBar;  //【透明】标题栏
    /**
     * Last color passed to updateStatusBar by the page. It is handed to StatusBarUtil on every
     * dark or light title-bar recolor and stays -1 until the page sets one.
     */
    private int barColor = -1;
    /**
     * Either "normal" (dark icons) or "light" (white icons), as set by the page through
     * setNavbarColor. Branches that test it leave the icon colors unchanged for any other value.
     */
    private String statusBarMode = "normal";
    /**
     * Whether the page asked for the right-hand menu icon. The recolor helpers only swap that
     * icon's image while this is true.
     */
    private boolean rightMenuShown;

    private JsApiHelper jsApiHelper;  //js相关的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Extras are read before initViews and initNavBar because initTitleBar uses title and
        // initNavBar parses webPath.
        webPath = getIntent().getStringExtra(WEB_PATH_KEY);
        title = getIntent().getStringExtra(TITLE_EXTRA);
        noParam = getIntent().getBooleanExtra(NO_PARAM_EXTRA, false);
        initViews();
        //默认白色
        initNavBar();
        // Built after initViews because this adapter hands the helper the live title-bar views. It
        // must exist before loadUrl, since the page-start callback installed in initViews calls
        // jsApiHelper.hideMenu().
        jsApiHelper = new JsApiHelper(this, webView, new ToolbarViews() {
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
            public void setNavbarColor(int color, String mode) {
                // Stores the color and mode and recolors the header. The bottom navigation bar is
                // then set back to white whatever color the page asked for.
                updateStatusBar(color, mode);
                //白色状态
                StatusBarUtil.setNavigationBarColor(WebViewActivity.this, true, Color.WHITE);
            }

            @Override
            public void setMenuVisible(boolean visible) {
                // Stored first so later scroll-driven recolors also repaint the icon. Showing
                // picks the image by the same rules as the scroll listener: over a transparent
                // header scrolled past 200 px it follows statusBarMode, at 200 px or less it is
                // white, and over an opaque header it follows statusBarMode directly. Hiding only
                // clears the flag here and leaves the image as it is.
                rightMenuShown = visible;
                // 根据当前标题栏状态设置右上角菜单图标颜色
                if (rightMenuShown) {
                    if (transparentNavBar) {
                        if (webView.getScrollY() > 200) {
                            if ("normal".equals(statusBarMode)) {
                                titleView.getRightImageView()
                                        .setImageResource(R.drawable.common_icon_menu_black);
                            } else if ("light".equals(statusBarMode)) {
                                titleView.getRightImageView()
                                        .setImageResource(R.drawable.common_icon_menu_while);
                            }
                        } else {
                            titleView.getRightImageView()
                                    .setImageResource(R.drawable.common_icon_menu_while);
                        }
                    } else if ("normal".equals(statusBarMode)) {
                        titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_black);
                    } else if ("light".equals(statusBarMode)) {
                        titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_while);
                    }
                }
            }
        });
        // The second argument comes from NO_PARAM_EXTRA and defaults to false; what it changes is
        // decided inside WXWebView.loadUrl.
        webView.loadUrl(webPath, noParam);
        //底部navigationbar
        StatusBarUtil.setNavigationBarColor(this, true, Color.WHITE);
    }

    /**
     * Result callback given to every sharer in showShareDialog; success, cancel and failure all do
     * nothing.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFailure(String msg) {

        }
    };

    /**
     * Finds the header, status, shadow and web views, styles the title bar, and installs the
     * long-press, page and chrome clients. It must run before initNavBar, which restyles these
     * same views and attaches the scroll listener.
     */
    private void initViews() {
        rootFrame = (FrameLayout) findViewById(R.id.frameLayout);
        rootView = findViewById(R.id.rl_root);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        spaceView = findViewById(R.id.view_spance);
        statusView = findViewById(R.id.view_status);
        shadowView = findViewById(R.id.iv_shadow);

        initTitleBar();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WXWebView) findViewById(R.id.webViewExpert);

        // On API 21 and above the status strip is painted white (both inner branches set the same
        // color). Below 21 it is made transparent and removed from layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上系统
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //6.0以上
                statusView.setBackgroundColor(Color.WHITE);
            } else {
                statusView.setBackgroundColor(Color.WHITE);
            }
        } else {
            statusView.setBackgroundColor(Color.TRANSPARENT);
            statusView.setVisibility(View.GONE);
        }

        setupImageLongClick(webView);

        // 处理页面显示逻辑
        webView.setWebViewClient(new ExternalUrlWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clears any menu the previous page installed, so each navigation starts without
                // one until the new page asks for it again.
                super.onPageStarted(view, url, favicon);

                //隐藏之前的右上角菜单
                jsApiHelper.hideMenu();
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                try {
                    // Runs after every finished load, so the share button follows the current URL.
                    // Any exception from parsing or updating views is printed and swallowed, so
                    // the super call still runs.
                    setupShareButton(url);  //根据url中的特定入参ncpsharebutton，确定要不要显示分享按钮

                } catch (final Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new ActivityWebChromeClient(this) {
            // The full-screen view the page hands over, such as a playing video. Non-null means
            // one is already on screen.
            private View customView;  //webView的H5页面嵌套播放view
            private WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // When an http(s) page's title equals the URL, or any piece of it, the title is
                // blanked; otherwise the page title replaces the one taken from the intent.
                String url = view.getUrl();

                //http页面的标题就是url时不显示标题
                if (url.startsWith("http") && url.contains(title)) {
                    titleView.setTitle("");
                } else {
                    titleView.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar tracks progress from 0 to 100. At 100 both the bar and the header shadow
                // are hidden; any lower value shows the bar again, but the shadow stays hidden
                // once it is gone.
                progressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    shadowView.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                // Only one custom view can be shown at a time; a second request is dismissed at
                // once through its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                customView = view;

                ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
                if (viewLayoutParams != null) {
                    Logger.debug("--webview zoom view Width：" + viewLayoutParams.width);
                    Logger.debug("--webview zoom view Height：" + viewLayoutParams.height);
                } else {
                    Logger.debug("--webview zoom view no layoutParams");
                }

                customViewCallback = callback;

                // The app UI is hidden and landscape is requested first. Adding the view is
                // deferred by 200 ms through a Handler on the current thread's looper, so it
                // happens after the orientation request has been issued.
                rootView.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  //横屏

                /**
                 * 延迟插入全屏播放的view
                 */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootFrame.addView(customView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }, 200);
            }

            @Override
            public void onHideCustomView() {
                // The app UI is restored even when no custom view is tracked. Otherwise the view
                // is removed, the WebView is notified through the stored callback, the field is
                // cleared so a new view can be shown, and portrait is requested again.
                rootView.setVisibility(View.VISIBLE);  //恢复应用本身界面
                if (customView == null) {
                    return;
                } else {
                    customView.setVisibility(View.GONE);
                    rootFrame.removeView(customView);  //移除掉
                    customViewCallback.onCustomViewHidden();
                    customView = null;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                super.onHideCustomView();
            }
        });
    }

    private void initTitleBar() {
        // The title falls back to empty when the intent gave none. Texts start black and the close
        // icon dark, which matches the opaque header default. Tapping the left area calls finish,
        // whose override also tells jsApiHelper.
        titleView = (TitleView) findViewById(R.id.titleView);

        // 标题栏背景
        titleView.getMainLayout().setBackgroundColor(Color.TRANSPARENT);
        titleView.setTitle(TextUtils.isEmpty(title) ? "" : title);
        titleView.getTitleTextView().setBackgroundColor(Color.TRANSPARENT);
        titleView.getTitleTextView().setTextColor(Color.BLACK);
        titleView.getRightTextView().setBackgroundColor(Color.TRANSPARENT);
        titleView.getRightTextView().setTextColor(Color.BLACK);

        titleView.getLeftImageView().setImageResource(R.drawable.common_icon_close_black);
        titleView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initNavBar() {
        // Only the exact value "0" turns on transparent mode. A missing parameter or any other
        // value, such as "0.0" or "1", keeps the opaque header.
        String alpha = Uri.parse(webPath).getQueryParameter("NCPNavBarAlpha");
        transparentNavBar = !TextUtils.isEmpty(alpha) && "0".equals(alpha);

        if (transparentNavBar) {
            // On API 21 and above the window draws behind a transparent status bar. The status
            // strip view stands in for that bar's background and starts at alpha 0 so it can fade
            // in with the header.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //Android 5.0及以上可直接使用
                Window window = getWindow();
                // 透明状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

                statusView.setVisibility(View.VISIBLE);

                statusView.getBackground().setAlpha(0);
                // 根据可见区域调整根布局的高度
                getWindow().getDecorView().getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // rootView is resized to the bottom of the visible frame when it
                                // changes, so content is not hidden behind the on-screen
                                // keyboard or navigation bar while drawing under the status bar.
                                Rect rect = new Rect();
                                // rootView gets layout params on the first pass if it has none.
                                // After that it only requests layout when the height actually
                                // changes; this check stops the cycle, since requestLayout
                                // triggers another global layout.
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                                if (params == null) {
                                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            rect.bottom);
                                    rootView.setLayoutParams(params);
                                } else if (params.height != rect.bottom) {
                                    params.height = rect.bottom;
                                    rootView.requestLayout();
                                }
                            }
                        });
            }
            // Status-bar icons are set dark here while the title views are set white just below;
            // scrolling adjusts both later.
            StatusBarUtil.setLightStatusBar(this, true);

            // The header background starts white at alpha 0 with the title text invisible. The
            // spacer view is removed in this mode and shown in the opaque mode.
            headerLayout.setBackground(createColorDrawable(Color.WHITE));
            headerLayout.getBackground().setAlpha(0);
            titleView.getTitleTextView().setAlpha(0);
            spaceView.setVisibility(View.GONE);

            applyWhiteTitle();

            webView.setOnScrollListener(new WXWebView.OnScrollListener() {
                @Override
                public void onScroll() {
                    Logger.debug("webView scroolY=" + webView.getScrollY());
                    // The scroll offset in pixels is used directly as the alpha, capped at 255.
                    // For example, scrollY 100 gives a background alpha of 100 and a title alpha
                    // of about 0.39; scrollY 600 gives 255 and 1.0.
                    int alpha = webView.getScrollY();
                    if (alpha > 255)
                        alpha = 255;
                    headerLayout.getBackground().setAlpha(alpha);
                    titleView.getTitleTextView().setAlpha(alpha / 255f);
                    statusView.getBackground().setAlpha(alpha);

                    // 根据滚动高度变更颜色
                    if (alpha > 200) {
                        // 根据statusbar字体颜色状态
                        if ("normal".equals(statusBarMode)) {
                            // Past 200 px the icons follow the page's statusBarMode. At 200 px or
                            // less they stay white over the still mostly transparent header.
                            applyBlackTitleBar();
                        } else if ("light".equals(statusBarMode)) {
                            applyWhiteTitleBar();
                        }
                    } else {
                        applyWhiteTitle();
                    }
                }
            });
        } else {
            // Opaque mode: white header, shadow and status strip hidden, spacer shown, and dark
            // title and icons.
            shadowView.setVisibility(View.GONE);
            headerLayout.setBackground(createColorDrawable(Color.WHITE));  //浅色title背景

            statusView.setVisibility(View.GONE);
            spaceView.setVisibility(View.VISIBLE);
            applyBlackTitleBar();  //黑色title
        }
    }

    private Drawable createColorDrawable(int color) {
        // Each call makes a new drawable, so the header's alpha can be changed by the scroll code
        // without touching any other view.
        ShapeDrawable bgDrawable = new ShapeDrawable();
        bgDrawable.getPaint().setColor(color);

        return bgDrawable;
    }

    private void updateStatusBar(int color, String mode) {
        // Remembers the color and mode for the scroll listener and for later recolors. In
        // transparent mode the new background keeps the current scroll-based alpha, e.g. scrollY
        // 120 gives alpha 120. In opaque mode it is shown at full opacity and the title colors
        // follow the mode.
        barColor = color;
        statusBarMode = mode;

        if (transparentNavBar) {
            int alpha = webView.getScrollY();
            headerLayout.setBackground(createColorDrawable(color));
            headerLayout.getBackground().setAlpha(alpha > 255 ? 255 : alpha);
            if (alpha > 255) {
                // 根据statusbar字体颜色状态
                if ("normal".equals(mode)) {
                    applyBlackTitleBar();
                } else if ("light".equals(mode)) {
                    applyWhiteTitleBar();
                }
            }
        } else {
            headerLayout.setBackground(createColorDrawable(color));

            if ("normal".equals(mode)) {
                applyBlackTitleBar();
            } else if ("light".equals(mode)) {
                applyWhiteTitleBar();
            }
        }
    }

    /*** 白色标题 */
    private void applyWhiteTitle() {
        // Whitens the close icon, title, right text and, if shown, the menu icon. Unlike
        // applyWhiteTitleBar it does not touch the status bar.
        titleView.getLeftImageView().setImageResource(R.drawable.common_icon_close_white);
        titleView.getRightTextView().setTextColor(Color.WHITE);

        titleView.getTitleTextView().setTextColor(Color.WHITE);

        if (rightMenuShown) {
            titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_while);
        }
    }

    /**
     * 恢复深色标题
     */
    private void applyBlackTitleBar() {
        // Dark variant that also asks StatusBarUtil for a dark-text status bar, passing the
        // transparency mode and the page-set barColor.
        titleView.getLeftImageView().setImageResource(R.drawable.common_icon_close_black);
        titleView.getRightTextView().setTextColor(getResources().getColor(R.color.title_menu_text_color));

        titleView.getTitleTextView().setTextColor(getResources().getColor(R.color.title_text_color));

        if (rightMenuShown) {
            titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_black);
        }

        StatusBarUtil.setDefaultStatusBar(this, transparentNavBar, true, barColor);
    }

    private void applyWhiteTitleBar() {
        // Same view colors as applyWhiteTitle, plus a request for a light-text status bar with the
        // current barColor.
        titleView.getLeftImageView().setImageResource(R.drawable.common_icon_close_white);
        titleView.getRightTextView().setTextColor(Color.WHITE);
        titleView.getTitleTextView().setTextColor(Color.WHITE);

        if (rightMenuShown) {
            titleView.getRightImageView().setImageResource(R.drawable.common_icon_menu_while);
        }

        StatusBarUtil.setDefaultStatusBar(this, transparentNavBar, false, barColor);
    }

    /**
     * 设置图片长按监听
     */
    private void setupImageLongClick(final WebView webView) {
        // Offers to save the image under a long press. Returning false for any other target lets
        // the WebView handle the press as usual.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            // 长按弹出图片下载选择

            @Override
            public boolean onLongClick(View v) {
                if (((WebView) v).getHitTestResult() == null) {
                    return false;
                }

                // Both image hits and image-link hits carry the image URL in getExtra, which the
                // confirm button passes to saveImage.
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                // 如果是图片类型或者是带有图片链接的类型
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 弹出保存图片的对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到本地");

                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 获取图片链接地址
                            String picUrl = hitTestResult.getExtra();
                            saveImage(picUrl);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 取消则什么都不做
                        }
                    });
                    // 显示
                    builder.create().show();
                    return true;
                }
                return false;
            }
        });
    }

    private void saveImage(String url) {
        // After download the file is added to the media store under its last path segment, e.g.
        // dir/b.jpg gives b.jpg, and a scan broadcast is sent for the file. A missing file is only
        // logged, and the final toast still reports the path.
        ImageDownloader.download(url, new ImageDownloader.DownloadCallback() {
            @Override
            public void onDownloaded(String savePath) {
                ToastUtil.show(WebViewActivity.this, "下载完成");

                // 获取文件名作为图库name
                final String[] split = savePath.split("/");
                final String shortName = split[split.length - 1];

                try {
                    MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), savePath,
                            shortName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 通知图库刷新
                getApplicationContext().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)));
                ToastUtil.show(WebViewActivity.this, "已保存保到：" + savePath);
            }
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the lookup
     * yields no resource id.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private void setupShareButton(final String url) {
        // Only URLs that carry the share-button parameter get the share icon, with any value, even
        // an empty one; otherwise the right area is left as it is. uri and the name set are
        // captured, so a click reads title and content from the URL as it was loaded.
        final Uri uri = Uri.parse(url);
        final Set<String> queryParamNames = uri.getQueryParameterNames();

        if (!queryParamNames.contains(SHARE_BUTTON_KEY))
            return;

        titleView.getRightImageView().setImageResource(R.drawable.common_icon_share_black);
        titleView.getRightLayout().setVisibility(View.VISIBLE);
        titleView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "";
                String content = "";
                Integer cover = R.drawable.icon_default_picture;

                if (queryParamNames.contains(SHARE_TITLE_KEY)) {
                    title = uri.getQueryParameter(SHARE_TITLE_KEY);
                }

                if (queryParamNames.contains(SHARE_CONTENT_KEY)) {
                    content = uri.getQueryParameter(SHARE_CONTENT_KEY);
                }

                // A missing or empty title or content falls back to fixed text. The cover is
                // always the default picture resource, and the link is the page URL.
                String shareTitle = TextUtils.isEmpty(title) ? "嗨，我在示例应用发现了一个好东西，你也来看看吧" : title;
                String shareContent = TextUtils.isEmpty(content) ? "来自示例应用的分享" : content;

                SocialShareBean socialBean = new SocialShareBean(shareTitle, shareContent, cover, url);
                showShareDialog(socialBean);  //多平台分享
            }
        });
    }

    private void showShareDialog(final SocialShareBean bean) {
        // The dialog offers five targets. Each one builds its sharer from SharerFactory and shares
        // the same bean through the no-op shareCallback.
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show();
        shareDialog.setOnShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onWeixinClick() {
                SharerFactory.createWeixin(WebViewActivity.this).share(bean, shareCallback);
            }

            @Override
            public void onWeixinCircleClick() {
                SharerFactory.createWeixinCircle(WebViewActivity.this).share(bean, shareCallback);
            }

            @Override
            public void onSinaWeiboClick() {
                SharerFactory.createSinaWeibo(WebViewActivity.this).share(bean, shareCallback);
            }

            @Override
            public void onQqClick() {
                SharerFactory.createQq(WebViewActivity.this).share(bean, shareCallback);
            }

            @Override
            public void onQzoneClick() {
                SharerFactory.createQzone(WebViewActivity.this).share(bean, shareCallback);
            }
        });
    }

    /**
     * 获取屏幕的高度
     */
    private int getScreenHeight() {
        // Height in pixels from the default display's metrics.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 物理键之返回键
     */
    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and closes the activity only when there is
        // none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets the JS helper handle intents delivered to this running activity.
        jsApiHelper.onNewIntent(intent);
    }

    /**
     * 其他页面数据回传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both the JS helper and the WebView's chrome client, which serves
        // form file-picker callbacks.
        super.onActivityResult(requestCode, resultCode, data);
        jsApiHelper.onActivityResult(requestCode, resultCode, data);
        // 表单控件回调
        webView.getWebChromeClientExpert().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView and the JS helper follow the activity's resume and pause.
        webView.onResume();
        jsApiHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        jsApiHelper.onPause();
    }

    @Override
    public void finish() {
        // The helper is told before the activity finishes, including finishes triggered by the
        // close button.
        jsApiHelper.finish();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Failures in helper teardown are only printed, so super.onDestroy and webView.destroy
        // still run; the WebView is destroyed last.
        try {
            jsApiHelper.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
        webView.destroy();
    }

    /**
     * 旋转需要处理的回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape, which is requested for custom views, hides the status bar with
        // FLAG_FULLSCREEN, and portrait swaps back. Each case clears the opposite flag first so
        // the two are never set together; other orientations change nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    public static void start(Context context, String title, String webPath) {
        // Shortcut that loads with noParam set to false.
        startWithNoParam(context, title, webPath, false);
    }

    /**
     * 启动h5webView
     *
     * @param title   标题
     * @param webPath url_page
     */
    public static void startWithNoParam(Context context, String title, String webPath, boolean noParam) {
        // URLs starting with http open this activity in a new task that is kept out of recents.
        // Any other non-empty path goes out as an implicit intent with only its data URI set, and
        // empty paths are only logged. Start failures, such as no handler for the URI, are printed
        // and swallowed.
        try {
            if (!TextUtils.isEmpty(webPath)) {
                if (webPath.startsWith("http")) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra(WEB_PATH_KEY, webPath);
                    if (!TextUtils.isEmpty(title)) {
                        intent.putExtra(TITLE_EXTRA, title);
                    }
                    intent.putExtra(NO_PARAM_EXTRA, noParam);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(webPath));
                    context.startActivity(intent);
                }
            } else {
                Logger.debug("---error：url不能为空---");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
