/*
 * Drives a native number keyboard for PIN-style entry requested by the page. A setKeyboard call
 * with operationState show, hide or clear is applied on the WebView's thread by doAction. Each key
 * press or deletion then reports progress to the stored JS callback, and when the digits reach
 * maxInput they are encrypted by CryptoUtil with the key from CacheUtil, Base64-encoded and sent
 * in place of the plain digits. Callback codes are 1 for an input or deletion, 2 for completion, 3
 * for shown and 4 for hidden.
 */
package net.drarara.pay.webview.jsapi;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.utils.CacheUtil;
import net.drarara.pay.utils.CryptoUtil;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.view.NumberKeyboardView;

public class KeyboardJsExecutor extends AbstractJsExecutor {

    private static final String TAG = KeyboardJsExecutor.class.getSimpleName();
    private static final String METHOD = "setKeyboard";
    protected String mCallbackMethodName;
    /**
     * Counts every accepted key press and deletion since the last show, not the current length;
     * three digits then a delete give ranking 4 and length 2.
     */
    private int ranking = 0; //当前用户输入到第几个计数器
    private StringBuilder mInputCache = new StringBuilder(); //用户输入的数字
    /**
     * Set only by a show call; its default of 0 makes input ignore every key until the keyboard
     * has been shown.
     */
    private int mMaxInput;
    private NumberKeyboardView mKeyboardView;

    public KeyboardJsExecutor(WebView webview, NumberKeyboardView mKeyboard) {
        super(webview);

        // Without a view no listener is registered and doAction does nothing, though the callback
        // name is still stored.
        if (mKeyboard != null) {
            mKeyboardView = mKeyboard;
            mKeyboardView.setOnNumberKeyboardListener(new NumberKeyboardView.NumberKeyboardListener() {
                @Override
                public void onInput(String text) {
                    input(text);
                }

                @Override
                public void onDelete() {
                    // 删除键
                    if (mInputCache.length() > 0) {
                        ranking++;
                        mInputCache = mInputCache.deleteCharAt(mInputCache.length() - 1);
                        callbackJs("1", "删除字符", ranking, mInputCache.length(), "");
                    }
                }
            });
        }
    }

    @Override
    public String getBinderName() {
        return "ncpPaySdk_" + METHOD;
    }

    @Override
    protected String getMethodValue(Context context, String method, String params) {
        if (METHOD.equals(method)) {
            // 软键盘
            LogUtil.d(TAG, params);

            JSONObject jsonObject = JSONObject.parseObject(params);
            mCallbackMethodName = jsonObject.getString("parCallBack");
            // parValue is a nested JSON string parsed again inside the try.
            String values = jsonObject.getString("parValue");
            try {
                JSONObject vJsonParams = JSONObject.parseObject(values);
                final String operationState = vJsonParams.getString("operationState");
                // maxInput is read only on show; a non-numeric value throws before the post below,
                // the catch swallows it and the keyboard is not shown.
                if ("show".equals(operationState))
                    mMaxInput = Integer.parseInt(vJsonParams.getString("maxInput"));
                // Posted because visibility changes must run on the view's thread, not the
                // JavascriptInterface thread.
                getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        doAction(operationState);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private void doAction(String operationState) { //show hide clear
        if (mKeyboardView != null) {
            LogUtil.d(TAG, "operation:" + operationState);

            if ("show".equals(operationState)) { //显示输入框
                mKeyboardView.setVisibility(View.VISIBLE);
                // show resets the keys, the counter and the input before reporting code 3.
                mKeyboardView.resetKeys();
                ranking = 0;
                mInputCache = new StringBuilder();
                callbackJs("3", "已显示", 0, 0, "");
            } else if ("hide".equals(operationState)) {  //隐藏输入框
                mKeyboardView.setVisibility(View.GONE);
                callbackJs("4", "已隐藏", 0, 0, "");
            } else if ("clear".equals(operationState)) {  //清除用户输入
                // clear empties the input but keeps ranking and sends no callback.
                mInputCache = new StringBuilder();
            }
        }
    }

    public synchronized void input(String text) {

        // Once full, further keys are dropped without a callback; with maxInput 6, keys one to
        // five send code 1 with lengths 1 to 5, the sixth sends code 2 and the seventh stops here.
        if (mInputCache.length() >= mMaxInput) {
            LogUtil.d(TAG, "最大6个，已输入" + mInputCache.length());
            return;
        }

        ranking++;
        mInputCache.append(text);

        // 输入满mMaxInput位 回调Js 输入完成
        if (mInputCache.length() == mMaxInput) {
            String content = "";

            try {
                content = mInputCache.toString();
                // If key lookup or encryption throws, nothing is sent and the input stays full, so
                // later keys are ignored until show or clear.
                String salt = CacheUtil.getKey(getContext());
                byte[] encrypt = CryptoUtil.encrypt(content.getBytes(CryptoUtil.CHARSET), salt);
                // NO_WRAP keeps the Base64 text on one line so it fits inside the JS string
                // argument.
                content = Base64.encodeToString(encrypt, Base64.NO_WRAP);

                callbackJs("2", "输入完成", ranking, mInputCache.length(), content);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, "密码加密失败");
            }

        } else {  //未输入满，当前密码框长度值回调js
            callbackJs("1", "输入字符", ranking, mInputCache.length(), "");
        }
    }

    /**
     * Builds {"code","message","data":{"ranking","length","encryptContent"}} and sends it through
     * executeJsMethod, which throws IllegalStateException when there is no WebView.
     */
    private void callbackJs(String statusCode, String message, int ranking, int length, String encryptContent) {
        JSONObject data = new JSONObject();
        data.put("ranking", ranking);
        data.put("length", length);
        data.put("encryptContent", encryptContent);
        JSONObject callbackJson = new JSONObject();
        callbackJson.put("code", statusCode);
        callbackJson.put("message", message);
        callbackJson.put("data", data);
        LogUtil.d(TAG, callbackJson.toString());
        executeJsMethod(mCallbackMethodName, callbackJson.toJSONString() + "");
    }


}
