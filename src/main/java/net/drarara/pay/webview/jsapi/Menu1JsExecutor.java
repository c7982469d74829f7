/*
 * Handles the setMenu1 bridge call by storing its callback name and handing the raw parValue to
 * the inherited handler as a message with what 1, answering "true" at once. getMenuList turns the
 * data array of that JSON into WebMenuItem objects, and onItemClickEvent sends the tapped item's
 * id to the stored callback.
 */
package net.drarara.pay.webview.jsapi;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.drarara.pay.webview.MenuHost;

import com.eldavik.gmp.xsm.webview.jsBridge.jsapi.WebMenuItem;

public class Menu1JsExecutor extends MenuJsExecutor {

    private static final String METHOD_SET_MENU = "setMenu1";

    public Menu1JsExecutor(WebView webview, ImageView mMenuButton, TextView mMenuTxt, View menuContainer, MenuHost menuHost) {
        super(webview, mMenuButton, mMenuTxt, menuContainer, menuHost);
    }

    @Override
    protected String getMethodValue(Context context, String method, String params) {
        if (METHOD_SET_MENU.equals(method)) {
            JSONObject jsonParams = JSONObject.parseObject(params);
            mCallbackMethodName = jsonParams.getString("parCallBack");

            String values = jsonParams.getString("parValue");
            Message msg = new Message();
            msg.obj = values;
            msg.what = 1;
            // Sent as a message rather than handled here; what is 1 and obj is the unparsed
            // parValue string.
            handler.sendMessage(msg);
            return true + "";
        } else {
            // Any other method name throws instead of returning a result.
            throw new UnsupportedOperationException("not found method: " + method);
        }
    }

    @Override
    public String getBinderName() {
        return "ncpPaySdk_menu1";
    }

    @Override
    protected List<WebMenuItem> getMenuList(String params) {
        // Expects JSON such as {"data":[...]}, with each array element converted into one
        // WebMenuItem.
        JSONObject jsonParams = JSON.parseObject(params);
        JSONArray array = jsonParams.getJSONArray("data");
        return JSONObject.parseArray(array.toJSONString(), WebMenuItem.class);
    }

    @Override
    protected void onItemClickEvent(int position, WebMenuItem item) {
        // The item's id is the only argument passed to the callback named by parCallBack.
        executeJsMethod(mCallbackMethodName, item.getId());
    }
}
