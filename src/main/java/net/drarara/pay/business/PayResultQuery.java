/*
 * Looks up a payment by its business number on a background thread and reports the outcome through
 * PayResultHelper. queryAsync hands queryStatus to ThreadUtil. queryStatus signs the request with
 * DrararaPay.payKey, sends it as a GET to the pay domain, checks the reply's signature and maps
 * the result to an NCPPayResultStatus. On success the result JSON is passed on with the version,
 * app id and acccode added to it.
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

public class PayResultQuery
{
    private final String tag = "PayResult";
    private Context context;
    private String businessNo;
    private String appId;
    private String accCode;
    private boolean h5Pay;

    public PayResultQuery(Context context, String businessNo, String appId, String accCode, boolean h5Pay)
    {
        this.context = context;
        this.businessNo = businessNo;
        this.appId = appId;
        this.accCode = accCode;
        this.h5Pay = h5Pay;
    }

    private void queryStatus()
    {

        try
        {
            String norce_str = CommonUtil.generateNonce();

            Map<String, String> params = new HashMap<>();
            params.put("ver", "11.0");
            params.put("business_no", businessNo);
            params.put("norce_str", norce_str);
            // Signed over ver, business_no and norce_str; the sign entry is added afterwards.
            String sign = SignUtil.sign(params, DrararaPay.payKey);
            params.put("sign", sign);

            LogUtil.d("xq_drarara_pay", tag + ",核对支付状态接口url--->" + DrararaPay.payDomain + "/query_order_by_businessno" + StringUtils.mapToString(params));
            Map<String, String> scanRet = HttpUtils.get(DrararaPay.payDomain + "/query_order_by_businessno", params);
            if(scanRet != null){
                String resultSign = scanRet.get("sign");
                String resultValue = scanRet.get("result");
                // Only a present sign that equals the signature of the result text passes.
                // Otherwise the report is CHECKBUSINESS_FORBIDDEN, even if the result parsed.
                boolean validation = resultSign != null && resultValue != null && resultSign.equals(SignUtil.sign(resultValue, DrararaPay.payKey));

                LogUtil.d("xq_drarara_pay", tag + ",核对支付状态接口result--->" + resultValue);
                // Malformed result text throws here, before the signature is checked, and ends as
                // CHECKBUSINESS_EXCEPTION.
                JSONObject resultObj = JSONObject.parseObject(resultValue);

                if (validation) {
                    // Only the exact string "success" in code counts as success. A missing code
                    // makes getString return null, and calling equals on it throws into the catch.
                    if(resultObj != null){
                        // 处理支付状态
                        if(resultObj.getString("code").equals("success")) {
                            // These three fields are added so the JSON handed to PayResultHelper
                            // carries this query's version, app id and account code.
                            resultObj.put("ver","11.0");
                            resultObj.put("app_id", this.appId);
                            resultObj.put("acccode", this.accCode);

                            if(h5Pay){
                                // h5支付需检查订单状态
                                String order_status = resultObj.getString("order_status");

                                // Only order_status "1" or "2" is sent as SUCCESS. Any other
                                // value, or none, gives H5PAY_ERROR with the same JSON.
                                if ("1".equals(order_status) || "2".equals(order_status)) {
                                    PayResultHelper.sendResult(this.context, NCPPayResultStatus.SUCCESS,resultObj.toJSONString());
                                } else {
                                    // 由于未支付，返回支付失败
                                    PayResultHelper.sendResult(this.context, NCPPayResultStatus.H5PAY_ERROR,resultObj.toJSONString());
                                }
                            }else{
                                // 返回成功
                                PayResultHelper.sendResult(this.context, NCPPayResultStatus.SUCCESS,resultObj.toJSONString());
                            }
                        }else {
                            // The server's msg text becomes the detail text of the error report.
                            PayResultHelper.sendDetailedResult(this.context, NCPPayResultStatus.CHECKBUSINESS_ERROR_SERVER, resultObj.getString("msg"), null);
                        }
                    }else{
                        PayResultHelper.sendResult(this.context, NCPPayResultStatus.CHECKBUSINESS_ERROR,null);
                    }
                } else {
                    PayResultHelper.sendResult(this.context, NCPPayResultStatus.CHECKBUSINESS_FORBIDDEN, null);
                }
            }else{
                // A null reply map is reported the same way as a null parsed result.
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
     * Returns immediately; callers learn the outcome only through PayResultHelper.
     */
    public void queryAsync() {
        ThreadUtil.runOnBackground(new Runnable() {
            public void run() {
                PayResultQuery.this.queryStatus();
            }
        });
    }
}
