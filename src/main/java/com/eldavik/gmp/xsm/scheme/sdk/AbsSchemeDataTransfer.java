/*
 * Base for link-data handlers. It stores the context that SchemeTransferActivity passes in before
 * transferData, shows toasts through the application instance, and by default tells the caller to
 * finish after the transfer.
 */
package com.eldavik.gmp.xsm.scheme.sdk;

import android.content.Context;

import com.eldavik.gmp.xsm.app.SystemApplication;

import unnamed.ToastUtil;

/**
 * 数据拼接基类
 *
 */
public abstract class AbsSchemeDataTransfer implements InterfaceSchemeDataTransfer {

    protected Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    protected void showToast(String msg) {
        ToastUtil.show(SystemApplication.getInstance(), msg);
    }

    /**
     * 跳转指定页面后是否需要销毁此页面
     *
     */
    @Override
    public boolean shouldFinishAfterTransfer() {
        return true;
    }
}
