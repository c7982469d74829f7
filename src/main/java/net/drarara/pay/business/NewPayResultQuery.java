/*
 * Checks the payment status of an order on a background thread and reports it through
 * PayResultHelper. queryAsync hands queryStatus to ThreadUtil. queryStatus sends a signed GET to
 * the pay domain, checks the reply's signature with DrararaPay.payKey and maps the outcome to an
 * NCPPayResultStatus, passing the result JSON along on success. Every branch ends in a report, and
 * so does any exception.
 */
package net.drarara.pay.business;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.PayResultHelper;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.CommonUtil;
import net.drarara.pay.utils.HttpUtils;
import net.drarara.pay.utils.LogUtil;
import unnamed.StringUtils;
import net.drarara.pay.utils.SignUtil;
import net.drarara.pay.utils.ThreadUtil;

public class NewPayResultQuery
{
    private final String tag = "PayResultBusinessNew";
    private Context context;
    private String orderNo;
    private String appId;
    private String partnerId;
    private boolean h5Pay;

    /**
     * All state is fixed at construction. h5Pay decides whether a success returncode is enough or
     * whether the trade status must also be SUCCESS.
     */
    public NewPayResultQuery(Context context, String orderNo, String appId, String partnerId, boolean h5Pay)
    {
        this.context = context;
        this.orderNo = orderNo;
        this.appId = appId;
        this.partnerId = partnerId;
        this.h5Pay = h5Pay;
    }

    private void queryStatus()
    {

        try
        {
            String norce_str = CommonUtil.generateNonce();

            Map<String, String> params = new HashMap<>();
            params.put("partnerid", this.partnerId);
            params.put("orderno", this.orderNo);
            params.put("ordernotype", "2");
            params.put("norce_str", norce_str);
            // Signed over the four parameters before "sign" is added. The key and domain are read
            // from DrararaPay when the query runs.
            String sign = SignUtil.sign(params, DrararaPay.payKey);
            params.put("sign", sign);

            LogUtil.d("xq_drarara_pay", tag + ",核对支付状态接口url--->" + DrararaPay.payDomain + "/query_order_by_businessno" + StringUtils.mapToString(params));
            Map<String, String> scanRet = HttpUtils.get(DrararaPay.payDomain + "/query_order_by_newpayment", params);
            if(scanRet != null){
                String resultSign = scanRet.get("sign");
                String resultValue = scanRet.get("result");
                // Valid only when both sign and result are present and signing the result text
                // gives back sign. Anything else is reported as CHECKBUSINESS_FORBIDDEN.
                boolean validation = resultSign != null && resultValue != null && resultSign.equals(SignUtil.sign(resultValue, DrararaPay.payKey));

                LogUtil.d("xq_drarara_pay", tag + ",核对支付状态接口result--->" + resultValue);
                // Parsing happens before the signature check, so malformed result text throws into
                // the catch and is reported as CHECKBUSINESS_EXCEPTION rather than FORBIDDEN.
                JSONObject resultObj = JSONObject.parseObject(resultValue);

                if (validation) {
                    if(resultObj != null){
                        // 处理支付状态
                        if("SUCCESS".equalsIgnoreCase(resultObj.getString("returncode"))) {
                            if(h5Pay){
                                // For H5 payments the returncode only says that the query worked.
                                // A tradestatus other than SUCCESS, including a missing one, gives
                                // H5PAY_ERROR with the same JSON.
                                String tradestatus = resultObj.getString("tradestatus");

                                if("SUCCESS".equalsIgnoreCase(tradestatus)){
                                    PayResultHelper.sendResult(this.context, NCPPayResultStatus.SUCCESS,resultObj.toJSONString());
                                }else{
                                    PayResultHelper.sendResult(this.context, NCPPayResultStatus.H5PAY_ERROR,resultObj.toJSONString());
                                }

                            }else{
                                // 返回成功
                                PayResultHelper.sendResult(this.context, NCPPayResultStatus.SUCCESS,resultObj.toJSONString());
                            }
                        }else {
                            // The server's returnmsg becomes the detail text of the error report.
                            PayResultHelper.sendDetailedResult(this.context, NCPPayResultStatus.CHECKBUSINESS_ERROR_SERVER, resultObj.getString("returnmsg"), null);
                        }
                    }else{
                        PayResultHelper.sendResult(this.context, NCPPayResultStatus.CHECKBUSINESS_ERROR,null);
                    }
                } else {
                    PayResultHelper.sendResult(this.context, NCPPayResultStatus.CHECKBUSINESS_FORBIDDEN, null);
                }
            }else{
                // A null reply map from HttpUtils.get is reported the same way as an unparseable
                // result.
                PayResultHelper.sendResult(this.context, NCPPayResultStatus.CHECKBUSINESS_ERROR,null);
            }

        } catch (Exception e)
        {
            LogUtil.d("xq_drarara_pay", tag + ",核对支付状态接口发生异常--->" + e.getMessage());
            e.printStackTrace();
            PayResultHelper.sendResult(this.context, NCPPayResultStatus.CHECKBUSINESS_EXCEPTION,null);
        }
    }

    /**
     * Returns at once; the outcome arrives only through PayResultHelper, from the background
     * thread.
     */
    public void queryAsync() {
        ThreadUtil.runOnBackground(new Runnable() {
            public void run() {
                NewPayResultQuery.this.queryStatus();
            }
        });
    }
}
