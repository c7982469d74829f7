/*
 * Adapts a raw JSON string to ResponseData: toObjectFromJson stores the JSON unparsed as the
 * result, while status is always true and the message always empty.
 */
package com.eldavik.gmp.xsm.webview.entity;

import com.eldavik.gmp.xsm.net.ResponseData;

public class JsDefaultResponseData implements ResponseData<String> {

    private String result;

    @Override
    public String getResultData() {
        return result;
    }

    @Override
    public void toObjectFromJson(String jsonData) {
        result = jsonData;
    }

    @Override
    public String getResultMessage() {
        return "";
    }

    @Override
    public boolean getResultStatus() {
        return true;
    }
}
