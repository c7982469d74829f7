/*
 * Starts a payment through IPOSUtils when its APK is present, otherwise sends MHBPAY_UNINSTALL.
 * The order number is wrapped in ORDERSESSION tags and passed to iPay along with resultHandler.
 * The handler calls queryPayResult with the business number saved by goToPay when msg.what equals
 * 622890, the same value given to iPay, and sends PAY_ERROR for any other message.
 */
package net.drarara.pay.paymethod;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.hisun.b2c.api.core.IPOSUtils;

import net.drarara.pay.PayResultHelper;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.core.AbstractPayMethod;
import net.drarara.pay.utils.LogUtil;

public class MHBPay extends AbstractPayMethod {
    private final String logTag = this.getClass().getSimpleName();

    private IPOSUtils posUtils;
    /**
     * Stays empty unless the APK check passes and business_no is read from the parameters.
     */
    String businessNo = "" ;

    private Context context ;

    private String appId,accCode ;

    @Override
    public void goToPay(Context context, String payParamStr, String appId, String accCode) {
        this.context = context ;
        this.appId = appId;
        this.accCode = accCode;
        LogUtil.d("xq_drarara_pay",this.logTag + ",mhbpay goToPay-->payParamStr:"+payParamStr+",appid:" + appId + ",acccode:" + accCode);
        posUtils = new IPOSUtils(this.context);

        if (posUtils.isAPKFileExist()) {
            JSONObject jsonObject = JSONObject.parseObject(payParamStr);
            String orderSession = jsonObject.getString("order_no");
            businessNo = jsonObject.getString("business_no") ;
            // For example, order_no "A1" becomes "<ORDERSESSION>A1</ORDERSESSION>".
            orderSession = "<ORDERSESSION>" + orderSession + "</ORDERSESSION>";
            posUtils.iPay(orderSession, 622890, resultHandler);
            LogUtil.d("xq_drarara_pay",this.logTag+",=========================调起和包=========================");
        } else {
            PayResultHelper.sendResult(context,
                    NCPPayResultStatus.MHBPAY_UNINSTALL, null);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * object, so handleMessage runs on that thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 622890:// 支付结果
                    queryPayResult(context, businessNo, appId, accCode, false);
                    break;
                default:
                    PayResultHelper.sendResult(context,
                            NCPPayResultStatus.PAY_ERROR, null);
                    break;
            }
        }
    };
}
