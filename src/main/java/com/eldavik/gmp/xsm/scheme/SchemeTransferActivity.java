/*
 * Receives an incoming link and picks a handler class by name from its "page" query parameter.
 * That handler may reshape the query values before they go to SchemeSDK.open. Any failure along
 * the way falls back to opening the "ncpDefaultUrl" address, but only when it belongs to the app's
 * own domain. Unless the handler asks otherwise, the activity then finishes.
 */
package com.eldavik.gmp.xsm.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldavik.gmp.xsm.scheme.sdk.InterfaceSchemeDataTransfer;
import com.eldavik.gmp.xsm.scheme.sdk.SchemeParameter;
import com.eldavik.gmp.xsm.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Set;

import unnamed.Logger;

public class SchemeTransferActivity extends Activity {

    private String defaultUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }

        // This value only chooses the handler class; it is also copied into the map below under
        // the key "page".
        String host = uri.getQueryParameter("page");
        String params = uri.getQueryParameter("data");
        // Kept in a field so the catch path in openDefaultPage can still reach it.
        defaultUrl = uri.getQueryParameter("ncpDefaultUrl");
        String fragment = uri.getFragment();

        if (!TextUtils.isEmpty(fragment)) {
            params += "#" + fragment;
        }

        // Copies every query parameter as a String, including page, data and ncpDefaultUrl, so
        // handlers and later intent extras see them all.
        HashMap<String, Object> map = new HashMap<String, Object>();
        Set<String> parameterNames = uri.getQueryParameterNames();
        for (String p : parameterNames) {
            map.put(p, uri.getQueryParameter(p));
        }

        try {
            // For page "payway", this gives "<package>.scheme.support.PaywayDataTransfer". A
            // missing or empty page makes capitalize throw, which lands in the catch below.
            String clsName = getPackageName() + ".scheme.support." + capitalize(host) + "DataTransfer";
            InterfaceSchemeDataTransfer transfer;
            Class cls = Class.forName(clsName);
            transfer = (InterfaceSchemeDataTransfer) cls.newInstance();
            transfer.setContext(this);
            // The handler gets the map before SchemeSDK does, so keys it adds or changes are what
            // the target activity receives as extras.
            if (transfer.transferData(map, params)) {
                SchemeParameter p = new SchemeParameter();
                p.setParameters(map);
                SchemeHelper.getSdk().open(p);
            } else {
                Logger.log("--------------暂不支持错误类型-------->");
            }
            // Returning here skips finish(), leaving this activity open for the handler to close.
            if (!transfer.shouldFinishAfterTransfer()) return;
        } catch (Exception e) {
            e.printStackTrace();
            openDefaultPage();
        }
        finish();
    }

    private void openDefaultPage() {
        // A URL outside the own domain opens nothing, and the activity still finishes after this.
        if (SchemeHelper.isOwnUrl(defaultUrl)) {
            WebViewActivity.start(this, "", defaultUrl);
        }
    }

    /**
     * Needs a string of at least one character; "abc" becomes "Abc".
     */
    private String capitalize(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s.substring(0, 1).toUpperCase());
        sb.append(s.substring(1, s.length()));
        return sb.toString();
    }
}
