/*
 * Parses the response JSON into DefaultResResult with fastjson, copying its message and result
 * flag into the inherited status fields before returning it.
 */
package com.eldavik.gmp.xsm.entity;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.net.AbstractResponseData;

public class DefaultResponseData extends AbstractResponseData<DefaultResResult> {

    @Override
    protected DefaultResResult translateToObject(String httpResponse) {
        DefaultResResult result = JSONObject.parseObject(httpResponse, DefaultResResult.class);
        resultMessage = result.getMessage();
        resultStatus = result.isResult();
        return result;
    }
}
