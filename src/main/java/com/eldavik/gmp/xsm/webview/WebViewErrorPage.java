/*
 * Error overlay for a WebView that inflates its layout through the base class. It shows a message
 * by setting text and turning visible, hides by going GONE, and reports its state from visibility.
 * The refresh listener is attached to the layout's button.
 */
package com.eldavik.gmp.xsm.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.commonlib.widget.AbsLinearLayout;

/**
 * WebView加载页面出错时的页面
 */

public class WebViewErrorPage extends AbsLinearLayout {
    public String errorMsg;
    private TextView errorMsgView;
    private TextView refreshButton;

    public WebViewErrorPage(Context context) {
        super(context);
    }

    public WebViewErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        errorMsgView = findView(R.id.tv_msg);
        refreshButton = findView(R.id.btn_refresh);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.webview_widget_error_page;
    }

    /**
     * Setting a message also reveals the page, so callers need no separate show call.
     */
    public void setErrorMessage(String errorMsg) {
        errorMsgView.setText(errorMsg);

        this.setVisibility(VISIBLE);
    }

    /**
     * 隐藏错误页面
     */
    public void hideErrorPage() {
        this.setVisibility(GONE);
    }

    public boolean isErrorPageShown() {
        // Shown means exactly VISIBLE; INVISIBLE counts as hidden.
        return this.getVisibility() == VISIBLE;
    }

    public void setOnRefreshClickListener(View.OnClickListener refreshListener) {
        refreshButton.setOnClickListener(refreshListener);
    }
}
