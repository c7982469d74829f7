/*
 * Request body for a version check: getrequestMethod names its endpoint path, and fastjson
 * serializes every getter-backed property into the JSON body.
 */
package com.eldavik.gmp.xsm.hotupdate.entity;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.xsm.net.RequestData;

public class RNUpdateReqData implements RequestData {

    private String appVersionCode = "";

    private String rnVersionCode = "";

    /**
     * Defaults to 1, so a request sent without setRnType carries type 1.
     */
    private int rnType = 1;

    public String getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters, which return void.
     */
    public RNUpdateReqData setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
        return this;
    }

    public String getRnVersionCode() {
        return rnVersionCode;
    }

    public void setRnVersionCode(String rnVersionCode) {
        this.rnVersionCode = rnVersionCode;
    }

    @Override
    public String toJsonString() {
        return JSON.toJSONString(this);
    }

    public int getRnType() {
        return rnType;
    }

    public void setRnType(int rnType) {
        this.rnType = rnType;
    }

    @Override
    public String getrequestMethod() {
        return "/api/checkRnVersion";
    }
}
