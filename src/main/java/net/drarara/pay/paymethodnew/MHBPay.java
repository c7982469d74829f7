/*
 * Starts a payment through the IPOSUtils SDK. getStatus returns MHBPAY_UNINSTALL when
 * isAPKFileExist is false, and the base status otherwise. The SDK reports back through a Handler
 * message, whose what value decides whether onPayResult receives "2" or "1".
 */
package net.drarara.pay.paymethodnew;

import android.os.Handler;
import android.os.Message;

import com.hisun.b2c.api.core.IPOSUtils;

import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.LogUtil;

/**
 * 和包支付
 *
 */
public class MHBPay extends BasePayMethod
{

    @Override
    public NCPPayResultStatus getStatus()
    {
        if (new IPOSUtils(context).isAPKFileExist())
            return super.getStatus();
        else return NCPPayResultStatus.MHBPAY_UNINSTALL;
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // A what value of 622890, the same number passed to iPay, gives "2". Any other value,
            // for example 0, gives "1".
            switch (msg.what)
            {
                case 622890:
                    LogUtil.d(TAG, "和包支付结果--->成功");
                    onPayResult("2");
                    break;
                default:
                    LogUtil.d(TAG, "和包支付结果--->失败");
                    onPayResult("1");
                    break;
            }
        }
    };

    @Override
    public void startPay(final String payParams)
    {
        try
        {
            LogUtil.d(TAG, "和包支付参数--->" + payParams);
            // This request number must stay equal to the case label in the handler, or every
            // result will be reported as "1".
            new IPOSUtils(context).iPay(payParams, 622890, handler);
        } catch (Throwable throwable)
        {
            // Checked exceptions from iPay propagate unchanged. The leading throw satisfies the
            // compiler, because sneakyThrow never returns.
            throw sneakyThrow(throwable);
        }
    }

    // 不经声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
    {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown
        // with its own type.
        throw (T) throwable;
    }
}
