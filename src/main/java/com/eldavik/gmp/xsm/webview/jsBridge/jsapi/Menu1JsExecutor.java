/*
 * Variant of the toolbar menu bridge that accepts only setMenu1. It reads the item list from the
 * "data" array of a wrapper object. When an item is tapped, it calls the page function
 * wanxiao._setMenu1 with the item's id instead of loading a URL. All display logic is inherited
 * unchanged.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import unnamed.ToolbarViews;

/**
 * 新  js 增加右上角菜单，兼容      MenuJsExecutor
 */
public class Menu1JsExecutor extends MenuJsExecutor {

    public static final String METHOD_CALL_BACK = "wanxiao._setMenu1";
    private static final String SET_MENU1_METHOD = "setMenu1";


    public Menu1JsExecutor(WebView webView, ImageView iconView, TextView titleView,
                           LinearLayout container, ToolbarViews navbarConfig) {
        super(webView, iconView, titleView, container, navbarConfig);
    }

    @Override
    protected String getMethodValue(Context context, String methodName, String value) {
        if (SET_MENU1_METHOD.equals(methodName)) {
            Message message = new Message();
            message.obj = value;
            message.what = 1;
            // Reuses message code 1, so the inherited handler shows the menu, and its parse step
            // goes through this class's parseMenuItems override.
            handler.sendMessage(message);
            return "true";
        }
        // showMenu and hideMenu are not reachable through this binder name; any name other than
        // setMenu1 throws.
        throw new UnsupportedOperationException("not found method: " + methodName);
    }

    @Override
    protected List<WebMenuItem> parseMenuItems(String obj) {
        // Expects input shaped like {"data":[{...},{...}]}. A missing "data" key yields a null
        // array; the resulting exception is caught in showMenuItems, and the toolbar stays
        // unchanged.
        JSONObject json = JSON.parseObject(obj);
        JSONArray jsonArray = json.getJSONArray("data");
        String result = jsonArray.toJSONString();
        return JSONObject.parseArray(result, WebMenuItem.class);
    }

    @Override
    protected void onMenuItemSelected(int position, WebMenuItem item) {
        executeJsMethod(METHOD_CALL_BACK, item.getId());
    }

    @Override
    public String getBinderName() {
        return "wanxiao_menu1";
    }
}
