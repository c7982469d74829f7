package net.drarara.pay.paymethodnew;

import android.content.Context;

import net.drarara.pay.common.NCPPayResultStatus;

/**
 * A payment method is given a context and callback before startPay is called.
 */
public interface PayMethod {

    /**
     * 获取初始化结果
     *
     * @return
     */
    NCPPayResultStatus getStatus();

    /**
     * 设置上下文
     *
     * @param context
     */
    void setContext(Context context);

    /**
     * 设置回调
     *
     * @param callback
     */
    void setCallback(PayCallback callback);

    /**
     * 开始支付
     *
     * @param data
     */
    void startPay(String data);
}
