/*
 * Login-service request whose data payload is a JSON object with clickData as its only key, sent
 * under the fixed service code TY_003.
 */
package com.eldavik.gmp.xsm.entity;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.net.BaseLoginServiceRequest;

public class LogServiceAllRequest extends BaseLoginServiceRequest {

    private String clickData;

    public String getClickData() {
        return clickData;
    }

    public void setClickData(String clickData) {
        this.clickData = clickData;
    }

    @Override
    protected JSONObject getDataValue() {
        JSONObject map = new JSONObject();
        map.put("clickData", clickData);
        return map;
    }

    @Override
    protected String getServiceData() {
        return "TY_003";
    }
}
