/*
 * Request codes for pay screens opened by page pay objects: 0x301 is 769 and 0x302 is 770.
 */
package net.drarara.pay.webview.payjs;

/**
 * 页面支付对象打开支付界面所用的请求码
 */
public interface JsMethodRequestCode {
    int EcardPay_Pay = 0x301;
    int pay_pay = 0x302;
}
