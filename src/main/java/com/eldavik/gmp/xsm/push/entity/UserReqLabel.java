/*
 * A login-service request that sends no data value and names the service code "SY014".
 */
package com.eldavik.gmp.xsm.push.entity;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.xsm.net.BaseLoginServiceRequest;

public class UserReqLabel extends BaseLoginServiceRequest {
    @Override
    protected JSON getDataValue() {
        return null;
    }

    @Override
    protected String getServiceData() {
        return "SY014";
    }
}
