/*
 * Single-field bean whose parames text is set only through its setter.
 */
package com.eldavik.gmp.xsm.webview.entity;

/**
 * 插件消息推送请求：页面传入的推送参数（JSON）。
 */
public class PluginMsgPushReqData {

    private String parames;

    public void setParames(String parames) {
        this.parames = parames;
    }
}
