/*
 * Plain bean for one menu entry. The JSON keys id, title, icon and url fill the properties of the
 * same names, and any key that is absent leaves null.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

/**
 * 网页设置的右上角菜单项（setMenu / setMenu1 的 JSON 数组元素）
 */
public class WebMenuItem {

    private String id;
    private String title;
    private String icon;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
