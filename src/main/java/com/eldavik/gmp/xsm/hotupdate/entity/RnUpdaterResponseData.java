/*
 * Logs the whole raw response text at debug level, then parses it into an RnUpdaterResult with
 * fastjson.
 */
package com.eldavik.gmp.xsm.hotupdate.entity;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.net.AbstractResponseData;

import unnamed.Logger;

public class RnUpdaterResponseData extends AbstractResponseData<RnUpdaterResult> {
    @Override
    protected RnUpdaterResult translateToObject(String data) {
        Logger.debug("--检查更新结果：" + data);
        return JSONObject.parseObject(data, RnUpdaterResult.class);
    }
}
