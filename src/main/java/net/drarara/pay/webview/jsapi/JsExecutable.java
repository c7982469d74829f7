/*
 * JsBinder plus a callback for permission request results, which the host screen must forward.
 */
package net.drarara.pay.webview.jsapi;

import unnamed.JsBinder;

/**
 * 绑定到网页的js接口（与应用的 JsBinder 相同），另接收权限请求的结果
 */
public interface JsExecutable extends JsBinder {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
