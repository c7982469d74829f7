/*
 * Lets a page put a right-hand menu into the toolbar. The setMenu, showMenu and hideMenu calls
 * become Handler messages 1, 2 and 3, so view changes run on the Handler's thread. For message 1
 * the JSON item list is parsed. A single item becomes a direct button showing its icon or title;
 * two or more items become a menu icon that opens a popup list. A tap calls onMenuItemSelected,
 * which loads the item's URL here and is overridden by subclasses.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.R;

import java.util.List;

import unnamed.AdapterListPopup;
import unnamed.ImageLoader;
import unnamed.JsBridgeBinder;
import unnamed.Logger;
import unnamed.ToolbarViews;

/**
 * 在标题栏显示右侧导航
 */
public class MenuJsExecutor extends JsBridgeBinder {

    private static final String SET_MENU_METHOD = "setMenu";
    private static final String SHOW_MENU_METHOD = "showMenu";
    private static final String HIDE_MENU_METHOD = "hideMenu";

    /**
     * Created together with popupMenu on the first multi-item menu and reused afterwards; null
     * until then.
     */
    protected WebMenuListAdapter adapter;
    private TextView titleView;
    private ImageView iconView;
    private LinearLayout container;
    private ToolbarViews navbarConfig;

    private AdapterListPopup popupMenu;

    public MenuJsExecutor(WebView webView, ImageView iconView, TextView titleView,
                          LinearLayout container, ToolbarViews navbarConfig) {
        super(webView);
        this.iconView = iconView;
        this.titleView = titleView;
        this.container = container;
        this.navbarConfig = navbarConfig;
    }

    /**
     * Each call returns "true" as soon as its message is queued, before the toolbar has actually
     * changed. Unknown names throw UnsupportedOperationException.
     */
    @Override
    protected String getMethodValue(Context context, String methodName, String value) {
        if (SET_MENU_METHOD.equals(methodName)) {
            Message message = new Message();
            message.obj = value;
            message.what = 1;
            handler.sendMessage(message);
            return "true";
        } else if (SHOW_MENU_METHOD.equals(methodName)) {
            handler.sendEmptyMessage(2);
            return "true";
        } else if (HIDE_MENU_METHOD.equals(methodName)) {
            handler.sendEmptyMessage(3);
            return "true";
        }
        throw new UnsupportedOperationException("not found method: " + methodName);
    }

    /**
     * Created at construction, so it is bound to that thread's Looper. Subclasses post to this
     * same handler.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showMenuItems(String.valueOf(msg.obj));
            } else if (2 == msg.what) {
                //显示标题菜单
                showMenu();
            } else if (3 == msg.what) {
                //隐藏
                hideMenu();
            }
        }
    };

    /**
     * An empty string or an empty list returns without change. Any parsing or view exception is
     * caught and printed, so malformed JSON also leaves the current toolbar as it was.
     */
    private void showMenuItems(String param) {
        Logger.debug(param);
        try {
            if (TextUtils.isEmpty(param)) {
                return;
            }
            final List<WebMenuItem> items = parseMenuItems(param);
            if (items.size() == 0) {
                return;
            }
            // One item, e.g. [{"title":"Help"}] with no icon, shows the title text and hides the
            // icon. With a non-empty icon URL, the image is loaded into the icon view and the text
            // is hidden.
            if (items.size() == 1) {
                container.setVisibility(View.VISIBLE);
                String iconUrl = items.get(0).getIcon();
                Logger.debug("iconUrl== " + iconUrl);
                if (TextUtils.isEmpty(iconUrl)) {
                    iconView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(items.get(0).getTitle());
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(iconUrl)) {
                        ImageLoader.with(getContext()).placeholder(R.drawable.icon_default_avator).load(iconUrl).into(iconView);
                    } else {
                        iconView.setImageResource(R.drawable.icon_default_avator);
                    }
                }

                if (navbarConfig != null) {
                    navbarConfig.setMenuVisible(false);
                }
                // The listener captures this call's list, so a tap always reports item 0 of the
                // most recent setMenu.
                container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onMenuItemSelected(0, items.get(0));
                    }
                });
            } else {
                // Two or more items: the fixed menu icon replaces any title, and tapping the
                // container opens the popup anchored below it.
                container.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_topbar_menu);

                if (navbarConfig != null) {
                    navbarConfig.setMenuVisible(true);
                }
                //显示菜单列表
                if (popupMenu == null) {
                    // Built only once. Later menus reuse the popup and only swap the adapter's
                    // items, so the click listener always resolves positions against the latest
                    // list.
                    adapter = new WebMenuListAdapter(getContext());
                    popupMenu = new AdapterListPopup(getContext(), adapter);
                    popupMenu.setPopupWidth((int) getContext().getResources().getDimension(R.dimen.maign_maign_160dp));
                    popupMenu.setListBackground(R.drawable.bg_dropdownmenu);
                    popupMenu.getListView().setDividerHeight(1);
                    popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            onMenuItemSelected(position, adapter.getItem(position));
                            popupMenu.dismiss();
                        }
                    });
                }
                // The new list replaces the previous one, so a second setMenu with fewer items
                // shrinks the popup rather than appending.
                adapter.setListItem(items);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.showAsDropDown(container);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default action loads the item's url in the same WebView. Menu1JsExecutor overrides this
     * to call into the page instead.
     */
    protected void onMenuItemSelected(int position, WebMenuItem item) {
        getWebView().loadUrl(item.getUrl());
    }

    /**
     * 解析菜单集合
     */
    protected List<WebMenuItem> parseMenuItems(String obj) {
        // Expects a bare JSON array of menu items, e.g. [{"title":"A"},{"title":"B"}].
        return JSONObject.parseArray(obj, WebMenuItem.class);
    }

    /**
     * Only toggles the container; the items and listeners stay in place, so showMenu restores the
     * last menu. JsApiHelper.hideMenu calls this directly, outside the handler, so that caller
     * must be on a thread allowed to touch views.
     */
    public void hideMenu() {
        container.setVisibility(View.GONE);
    }

    public void showMenu() {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public String getBinderName() {
        return "wanxiao_menu";
    }
}
