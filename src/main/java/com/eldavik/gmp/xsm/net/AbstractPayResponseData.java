/*
 * Parses the server envelope into BaseResult and copies its result flag and message. When that
 * flag is true, it inspects the inner data string for a nested result_ or code_, and translates
 * that string into T only when neither signals failure. Nested values can overwrite the envelope's
 * status and message. On every failure path data stays null.
 */
package com.eldavik.gmp.xsm.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import unnamed.StringUtils;

public abstract class AbstractPayResponseData<T> implements ResponseData<T> {
    private static final String PAGE_START_INDEX = "startIndex";

    protected boolean resultStatus = false;
    protected String resultMessage = null;
    private T data = null;

    @Override
    public void toObjectFromJson(String result_json_string) {
        // Null or empty input throws before any field changes.
        if (StringUtils.isEmpty(result_json_string))
            throw new IllegalArgumentException();

        BaseResult result = JSONObject.parseObject(result_json_string, BaseResult.class);
        resultStatus = result.isResult();
        resultMessage = result.getMessage();
        if (result.isResult()) {
            String returnData=result.getData();
            if(!TextUtils.isEmpty(returnData)){
                JSONObject return_temp_object = JSONObject.parseObject(returnData);
                // A nested result_ of false overrides the envelope. For example,
                // {"result_":false,"message_":"x"} yields status false, message "x" and no data.
                if(return_temp_object.containsKey("result_")&&!return_temp_object.getBoolean("result_")){
                    resultMessage = return_temp_object.getString("message_");
                    resultStatus = return_temp_object.getBoolean("result_");
                }else{
                    JSONObject tempO = JSONObject.parseObject(returnData);
                    // If code_ is missing, 100604 or 0, the data is translated. Any other code
                    // copies the nested message_ and result_ instead, and getBooleanValue gives
                    // false when result_ is absent.
                    if(!tempO.containsKey("code_")||tempO.getIntValue("code_")==100604){
                        data = translateToObject(returnData);
                    }else if(tempO.containsKey("code_")&&tempO.getIntValue("code_")!=0){
                        resultMessage = tempO.getString("message_");
                        resultStatus = tempO.getBooleanValue("result_");
                    }else{
                        data = translateToObject(returnData);
                    }
                }
            }
        }
    }

    public boolean getResultStatus() {
        return resultStatus;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public T getResultData() {
        return data;
    }
    /**
     * 将 json转化为 实体类T
     *
     * @param json
     * @return
     */
    protected abstract T translateToObject(String json);


}
