/*
 * Lets page script build a top-bar menu: setMenu passes a JSON array of items, and showMenu and
 * hideMenu toggle the menu container. getMethodValue only queues a message (what 1, 2 or 3), and
 * the handler applies it to the views on its own looper. With one item, the container shows that
 * item's icon or title, and a tap loads its URL. With several items, it shows a fixed menu icon,
 * and a tap opens a drop-down list whose chosen row loads that item's URL in the WebView. The
 * popup and adapter are built on the first multi-item call and reused afterwards; later calls only
 * swap the adapter's list.
 */
package net.drarara.pay.webview.jsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.drarara.pay.lib.R;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.image.ImageLoader;
import unnamed.AdapterListPopup;
import net.drarara.pay.webview.MenuHost;

import com.eldavik.gmp.xsm.webview.jsBridge.jsapi.WebMenuItem;
import com.eldavik.gmp.xsm.webview.jsBridge.jsapi.WebMenuListAdapter;

/**
 * 右上角菜单按钮
 *
 */
public class MenuJsExecutor extends AbstractJsExecutor {

    protected static final String TAG = "MenuJsExecutor";
    private static final String METHOD_SET_MENU = "setMenu";
    private static final String METHOD_SHOW_MENU = "showMenu";
    private static final String METHOD_HIDE_MENU = "hideMenu";
    private TextView mTextView;
    private ImageView mImageView;
    protected WebMenuListAdapter adapter;
    private MenuHost mMenuHost;
    private View mMenuContainer;
    private AdapterListPopup menuPopWindow;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this executor.
     * Codes 1, 2 and 3 come from getMethodValue for setMenu, showMenu and hideMenu; any other code
     * is ignored.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                init(String.valueOf(msg.obj));
            } else if (msg.what == 2) {
                showMenu();
            } else if (msg.what == 3) {
                hideMenu();
            }
        }
    };
    /**
     * Holds parCallBack from the latest setMenu call, replaced on each call.
     */
    protected String mCallbackMethodName;

    /**
     * imageView and textView show a single item's icon or title. menuContainer is the clicked
     * view, the view that showMenu and hideMenu toggle, and the popup's anchor. menuHost may be
     * null, since every use is guarded.
     */
    public MenuJsExecutor(WebView webView, ImageView imageView, TextView textView, View menuContainer, MenuHost menuHost) {
        super(webView);
        this.mImageView = imageView;
        this.mTextView = textView;
        this.mMenuContainer = menuContainer;
        this.mMenuHost = menuHost;
    }

    @Override
    public String getBinderName() {
        return "ncpPaySdk_menu";
    }


    /**
     * Runs on the handler's looper. Empty text or a zero-item list returns early and leaves the
     * current menu as it is. Any exception while parsing or touching views is printed and
     * swallowed, so a bad array never reaches the script caller.
     */
    private void init(String json) {
        LogUtil.d(TAG, json);
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }

            final List<WebMenuItem> list = getMenuList(json);

            if (list.size() == 0) {
                return;
            }

            // A non-empty icon wins over the title. For example, an item with both an icon and a
            // title shows only the loaded image, with the text hidden.
            if (list.size() == 1) {//只有一个菜单项
                mMenuContainer.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(list.get(0).getIcon())) {
                    mImageView.setVisibility(View.GONE);
                    mTextView.setVisibility(View.VISIBLE);
                    mTextView.setText(list.get(0).getTitle());
                } else {
                    mImageView.setVisibility(View.VISIBLE);
                    mTextView.setVisibility(View.GONE);
                    ImageLoader.getInstance().with(getContext()).load(list.get(0).getIcon(), mImageView);
                }
                // The host learns whether the menu is a drop-down, so it can follow the mode
                // chosen by the latest call.
                if (mMenuHost != null) {
                    mMenuHost.setDropdownMode(false);
                }
                // This replaces any earlier listener, including a drop-down one. The click uses
                // the list captured from this call.
                mMenuContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickEvent(0, list.get(0));
                    }
                });
            } else {
                mMenuContainer.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                // The fixed drawable replaces any icon loaded by an earlier single-item call.
                mImageView.setImageResource(R.drawable.xq_icon_topbar_menu);

                if (mMenuHost != null) {
                    mMenuHost.setDropdownMode(true);
                }

                // The popup and adapter are built only once. Later multi-item calls reuse them, so
                // the item-click listener below is attached a single time.
                if (menuPopWindow == null) {
                    adapter = new WebMenuListAdapter(getContext());
                    menuPopWindow = new AdapterListPopup(getContext(), adapter);
                    // getDimension returns pixels as a float; the cast drops the fraction.
                    menuPopWindow.setPopupWidth((int) getContext().getResources().getDimension(R.dimen.maign_maign_160dp));
                    menuPopWindow.setListBackground(R.drawable.xq_bg_dropdownmenu);
                    menuPopWindow.getListView().setDividerHeight(1);
                    menuPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes the adapter's current list, so the click resolves
                            // to an item from the latest setMenu. The popup is dismissed after the
                            // click is handled.
                            onItemClickEvent(position, adapter.getItem(position));
                            menuPopWindow.dismiss();
                        }
                    });
                }

                // The whole list is replaced on each call, so the popup shows only the newest
                // items.
                adapter.setListItem(list);
                mMenuContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuPopWindow.showAsDropDown(mMenuContainer);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON array, with each element mapped to one WebMenuItem. It is protected so
     * subclasses can parse a different format.
     */
    protected List<WebMenuItem> getMenuList(String json) {
        return JSONObject.parseArray(json, WebMenuItem.class);
    }

    @Override
    protected String getMethodValue(Context context, String methodName, String paramsJson) {
        // paramsJson must be an object carrying parCallBack and parValue. parValue is read as text
        // and later parsed by init as an array.
        if (METHOD_SET_MENU.equals(methodName)) {
            JSONObject paramsObj = JSONObject.parseObject(paramsJson);
            mCallbackMethodName = paramsObj.getString("parCallBack");
            String jsonMenu = paramsObj.getString("parValue");
            Message msg = new Message();
            msg.obj = jsonMenu;
            msg.what = 1;
            // The menu is built later, on the handler's looper, so the "true" below does not mean
            // the items parsed.
            handler.sendMessage(msg);
        } else if (METHOD_SHOW_MENU.equals(methodName)) {
            handler.sendEmptyMessage(2);
        } else if (METHOD_HIDE_MENU.equals(methodName)) {
            handler.sendEmptyMessage(3);
        } else {
            // Unknown names throw instead of returning a value.
            throw new UnsupportedOperationException("not found method: " + methodName);
        }

        // Each of the three handled methods answers "true" as soon as its message is queued.
        return "true";
    }

    /**
     * Only visibility changes. Items and listeners set by init stay, so a later showMenu brings
     * back the same menu.
     */
    public void hideMenu(){
        mMenuContainer.setVisibility(View.GONE);
    }

    /**
     * The default action loads the item's URL in this WebView and ignores position. Subclasses may
     * override it.
     */
    protected void onItemClickEvent(int position, WebMenuItem webMenuItem) {
        //进行页面跳转
        getWebView().loadUrl(webMenuItem.getUrl());
    }

    public void showMenu(){
        mMenuContainer.setVisibility(View.VISIBLE);
    }


}
