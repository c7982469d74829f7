/*
 * Plain bean: the JSON keys pluginId and title map to the properties of those names, and a key
 * that is absent leaves the property null.
 */
package com.eldavik.gmp.xsm.webview.entity;

/**
 * 免责协议数据：url 参数 declareData 的 JSON（提供服务的第三方与插件 id）
 */
public class HoldHarmlessAgreementsInfo {

    private String pluginId;
    private String title;

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
