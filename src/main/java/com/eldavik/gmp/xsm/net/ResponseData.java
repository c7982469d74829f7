package com.eldavik.gmp.xsm.net;

import java.io.Serializable;

/**
 * Response parsers fill their status, message and payload from a response body string.
 */
public interface ResponseData<T> extends Serializable {

    void toObjectFromJson(String result_json_string);

    /**
     * @return 返回实体对象 （resultData）
     */
    T getResultData();

    /**
     * @return 返回服务端 状态
     */
    boolean getResultStatus();

    /**
     *
     * @return 返回服务端 状态描述
     */
    String getResultMessage();

}
