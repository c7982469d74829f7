/*
 * Parses the server envelope into BaseResult and translates its data field into T only when result
 * is true and code is 0. Every other outcome is logged and leaves data null. Malformed JSON is
 * logged and swallowed, so status and message keep whatever values they held before.
 */
package com.eldavik.gmp.xsm.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import unnamed.Logger;

public abstract class AbstractResponseData<T> implements ResponseData<T> {

    public boolean resultStatus;
    public String resultMessage;
    private T data = null;

    public boolean getResultStatus() {
        return resultStatus;
    }
    public String getResultMessage() {
        return resultMessage;
    }

    @Override
    public void toObjectFromJson(String result_json_string) {

        if (TextUtils.isEmpty(result_json_string))
            throw new IllegalArgumentException();

        // A parse failure leaves result null, which skips every field update below.
        BaseResult result = null;
        try {
            result = JSON.parseObject(result_json_string, BaseResult.class);
        } catch (JSONException e) {
            Logger.debug("json 解析出错" + e.toString());
        }
        if (result != null) {
            resultStatus = result.isResult();
            resultMessage = result.getMessage();
            if (resultStatus) {
                // A success flag with a nonzero code still sets status true and copies the
                // message, but yields no data.
                if (result.getCode() != 0) {
                    Logger.debug("code!=0--->" + result.toString());
                } else {
                    data = translateToObject(result.getData());
                }

            } else {
                Logger.debug("code!=0--->" + result.toString());
            }
        }
    }

    @Override
    public T getResultData() {
        return data;
    }

    /**
     * 将 json转化为 实体类T
     *
     * @param json
     * @return
     */
    protected abstract T translateToObject( String json );
}
