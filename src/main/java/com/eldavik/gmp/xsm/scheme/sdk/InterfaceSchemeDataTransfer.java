package com.eldavik.gmp.xsm.scheme.sdk;

import android.content.Context;

import java.util.HashMap;

/**
 * URL解析转换处理接口。
 * 当第三方通过url方式访问本APP的某个页面时，
 * 由此对象进行关联页面的数据转换，以确保可以正常打开对应的页面实现功能。
 *
 */
public interface InterfaceSchemeDataTransfer {

    /**
     * 解析参数
     */
    boolean transferData(HashMap<String, Object> datas, String urlParam);

    /**
     * 设置上下文
     */
    void setContext(Context context);

    /**
     * 是否需要指定销毁此页面
     */
    boolean shouldFinishAfterTransfer();
}
