/*
 * Shared base for the payment methods below: it keeps the context and callback passed to the
 * setters, always reports SUCCESS as its status, and lets subclasses hand a result string to the
 * callback through onPayResult.
 */
package net.drarara.pay.paymethodnew;

import android.content.Context;

import net.drarara.pay.common.NCPPayResultStatus;

public abstract class BasePayMethod implements PayMethod {

    protected final String TAG = this.getClass().getSimpleName();
    protected Context context;
    protected PayCallback callback;

    @Override
    public NCPPayResultStatus getStatus() {
        return NCPPayResultStatus.SUCCESS;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * 支付结果回调
     *
     * @param data
     */
    protected void onPayResult(String data) {
        // A result that arrives while no callback is set is dropped without notice.
        if (callback != null) {
            callback.onPayResult(data);
        }
    }

}
