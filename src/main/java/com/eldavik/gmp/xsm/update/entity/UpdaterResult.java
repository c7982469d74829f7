/*
 * Bean for the version-check reply, with a getter and setter per field so a mapper can fill it by
 * property name.
 */
package com.eldavik.gmp.xsm.update.entity;

import java.io.Serializable;

/**
 * The answer of /api/checkVersion: whether a newer app version exists, and where to get it.
 */
public class UpdaterResult implements Serializable {

    /**
     * "true" or "false", as the server sends it.
     */
    private String update;
    /**
     * The offered version as an integer, for comparing with an installed version number;
     * appVersionName below is its display text.
     */
    private int appVersionCode;
    private String appVersionName;
    /**
     * Where the offered package can be fetched.
     */
    private String downloadUrl;
    /**
     * Defaults to false when the reply leaves it out.
     */
    private boolean forceUpdate;

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
