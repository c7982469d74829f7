package com.eldavik.gmp.xsm.scheme.sdk;

/**
 * 页面解析接口。
 *
 */
public interface PageProvider {

    /**
     * 注册页面映射。
     *
     * @param simpleName 映射标识，对应协议中的page参数
     * @param activity   目标Activity的完整类名
     */
    void registerActivity(String simpleName, String activity);


    /**
     * 查找指定映射标识的Activity完整类名
     *
     * @param simpleName 映射标识，对应协议中的page参数
     * @return Activity完整类名
     * @throws ActivityNotFoundException 映射标识未找到
     */
    String findActivity(String simpleName) throws ActivityNotFoundException;
}
