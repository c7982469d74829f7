/*
 * Holds the app type and installed version code for the version check. Setters return this so a
 * request can be built in one chain. The object is serialized to JSON and sent to the
 * /api/checkVersion path.
 */
package com.eldavik.gmp.xsm.update.entity;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.xsm.net.RequestData;

/**
 * <p>UpdaterReqData
 * 更新
 */

public class UpdaterReqData implements RequestData {
    // APP类型
    private int appType = 0;

    // APP用户版本号
    private int appVersionCode = 0;

    public int getAppType() {
        return appType;
    }

    public UpdaterReqData setAppType(int appType) {
        this.appType = appType;
        return this;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public UpdaterReqData setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
        return this;
    }

    @Override
    public String toJsonString() {
        // fastjson serializes through the getters, so both int fields are always present in the
        // body, as 0 when unset.
        return JSON.toJSONString(this);
    }

    @Override
    public String getrequestMethod() {
        return "/api/checkVersion";
    }
}
