package net.drarara.pay.paymethodnew;

/**
 * Receives the raw result string from a payment method.
 */
public interface PayCallback {

    /**
     * 支付结果回调
     *
     * @param data
     */
    void onPayResult(String data);
}
