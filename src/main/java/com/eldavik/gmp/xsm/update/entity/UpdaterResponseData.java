/*
 * Turns the raw body of the version-check reply into an UpdaterResult: the text is logged at debug
 * level, then bound to the result type with fastjson.
 */
package com.eldavik.gmp.xsm.update.entity;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.net.AbstractResponseData;

import unnamed.Logger;

/**
 * <p>ResponseData
 * 该类是针对检查更新接口，封装的ResponseData类。
 */

public class UpdaterResponseData extends AbstractResponseData<UpdaterResult> {

    @Override
    protected UpdaterResult translateToObject(String jsonStr) {
        Logger.debug("--检查更新结果：" + jsonStr);
        return JSONObject.parseObject(jsonStr, UpdaterResult.class);
    }
}
