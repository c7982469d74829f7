/*
 * A Serializable holder for four strings that describe a click: its id, page, area and area name.
 * Each has a plain getter and setter. Serializable lets the object be stored or passed as a
 * serialized extra without any conversion code.
 */
package com.eldavik.gmp.xsm.push.jpush;

import java.io.Serializable;

public class JPushStateInfo implements Serializable {

    private String clickId; //点击id
    private String clickPage; //页面id
    private String clickArea; //区域id
    private String clickName; //区域名称

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getClickPage() {
        return clickPage;
    }

    public void setClickPage(String clickPage) {
        this.clickPage = clickPage;
    }

    public String getClickArea() {
        return clickArea;
    }

    public void setClickArea(String clickArea) {
        this.clickArea = clickArea;
    }

    public String getClickName() {
        return clickName;
    }

    public void setClickName(String clickName) {
        this.clickName = clickName;
    }
}
