/*
 * Turns a response payload string into a UserLabelResult with fastjson, as the translateToObject
 * hook that AbstractResponseData calls.
 */
package com.eldavik.gmp.xsm.push.entity;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.net.AbstractResponseData;

public class UserLabelResponseData extends AbstractResponseData<UserLabelResult> {
    @Override
    protected UserLabelResult translateToObject(String s) {
        return JSONObject.parseObject(s, UserLabelResult.class);
    }
}
