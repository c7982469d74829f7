/*
 * Result of a version check as parsed from JSON: where to fetch a resource package, whether and
 * how to update, a description, and the package's version code and name. It is Serializable, so it
 * can be put in a Bundle or Intent as an extra; fastjson fills it through the setters.
 */
package com.eldavik.gmp.xsm.hotupdate.entity;

import java.io.Serializable;

public class RnUpdaterResult implements Serializable {

    private String resourcePackageUrl;
    /**
     * Kept as a string rather than a boolean, so whatever the response holds is stored as sent and
     * callers must compare text.
     */
    private String update;
    private String description;
    private int rnType;                 //热更新包类型
    /**
     * A missing JSON field leaves this and rnType at 0, since both are primitives.
     */
    private int updateType;             //更新类型
    private String rnVersionCode;
    private String updateTypeMsg;
    private String rnVersionName;

    public String getResourcePackageUrl() {
        return resourcePackageUrl;
    }

    public void setResourcePackageUrl(String resourcePackageUrl) {
        this.resourcePackageUrl = resourcePackageUrl;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRnType() {
        return rnType;
    }

    public void setRnType(int rnType) {
        this.rnType = rnType;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getRnVersionCode() {
        return rnVersionCode;
    }

    public void setRnVersionCode(String rnVersionCode) {
        this.rnVersionCode = rnVersionCode;
    }

    public String getUpdateTypeMsg() {
        return updateTypeMsg;
    }

    public void setUpdateTypeMsg(String updateTypeMsg) {
        this.updateTypeMsg = updateTypeMsg;
    }

    public String getRnVersionName() {
        return rnVersionName;
    }

    public void setRnVersionName(String rnVersionName) {
        this.rnVersionName = rnVersionName;
    }
}
