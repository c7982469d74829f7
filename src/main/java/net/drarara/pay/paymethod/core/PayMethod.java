/*
 * Contract for a payment method: goToPay starts a payment from string parameters.
 */
package net.drarara.pay.paymethod.core;

import android.content.Context;

/**
 * 支付方式接口，所有的支付方式都应该实现该接口
 *
 */
public interface PayMethod
{

    public void goToPay(Context context, String payParameterString, String appid, String acccode);

}
