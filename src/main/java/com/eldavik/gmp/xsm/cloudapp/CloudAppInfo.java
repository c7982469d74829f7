/*
 * Mutable data holder for one app entry. Each private field has a getter and a setter, and
 * toString lists every field. Setters store values exactly as given, with no checks. It implements
 * Serializable, and every field is a primitive or a String, so an instance can be written whole by
 * Java serialization.
 */
package com.eldavik.gmp.xsm.cloudapp;

import java.io.Serializable;

public class CloudAppInfo implements Serializable {

    /**
     * needMobile, isBindStudent and isBindEcard are int while isRedDotShow and isDelable are
     * boolean, so callers get raw numbers for the int ones and must compare those numbers
     * themselves.
     */
    private int appointType;
    private int needMobile;
    private int ordernum;
    private int appFileSize;
    /**
     * versionCode is text, so comparing two codes as strings puts "10" before "9"; convert to a
     * number before ordering.
     */
    private String versionCode;
    private String downloadUrl;
    private String redDotId;
    private int isBindStudent;
    private int type;
    private String openType;
    private String appVersionDesc;
    /**
     * The only long field; a fresh object reads 0 here, as do all int fields, while booleans start
     * false and Strings null.
     */
    private long modifystamp;
    private String id;
    private String appDesc;
    private boolean isRedDotShow;
    private String name;
    private int isBindEcard;
    private String path;
    private boolean distinguishRole;
    private String classifyName;
    private String icon;
    private int index;
    private String sn;
    private boolean wx_version;
    private String fullClassName;
    private String versionName;
    private boolean isDelable;
    private int classifyOrder;

    private int classifyId;

    public int getAppointType() {
        return appointType;
    }

    public void setAppointType(int appointType) {
        this.appointType = appointType;
    }

    public int getNeedMobile() {
        return needMobile;
    }

    public void setNeedMobile(int needMobile) {
        this.needMobile = needMobile;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public int getAppFileSize() {
        return appFileSize;
    }

    public void setAppFileSize(int appFileSize) {
        this.appFileSize = appFileSize;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getRedDotId() {
        return redDotId;
    }

    public void setRedDotId(String redDotId) {
        this.redDotId = redDotId;
    }

    public int getIsBindStudent() {
        return isBindStudent;
    }

    public void setIsBindStudent(int isBindStudent) {
        this.isBindStudent = isBindStudent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getAppVersionDesc() {
        return appVersionDesc;
    }

    public void setAppVersionDesc(String appVersionDesc) {
        this.appVersionDesc = appVersionDesc;
    }

    public long getModifystamp() {
        return modifystamp;
    }

    public void setModifystamp(long modifystamp) {
        this.modifystamp = modifystamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    /**
     * The doubled "Is" makes the bean property name isRedDotShow, which matches the setter
     * setIsRedDotShow; renaming only one of the pair breaks that match for reflection-based tools.
     */
    public boolean isIsRedDotShow() {
        return isRedDotShow;
    }

    public void setIsRedDotShow(boolean isRedDotShow) {
        this.isRedDotShow = isRedDotShow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsBindEcard() {
        return isBindEcard;
    }

    public void setIsBindEcard(int isBindEcard) {
        this.isBindEcard = isBindEcard;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDistinguishRole() {
        return distinguishRole;
    }

    public void setDistinguishRole(boolean distinguishRole) {
        this.distinguishRole = distinguishRole;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * The underscore is kept, so the bean property is wx_version, matching the field and the
     * setter.
     */
    public boolean isWx_version() {
        return wx_version;
    }

    public void setWx_version(boolean wx_version) {
        this.wx_version = wx_version;
    }

    public String getFullClassName() {
        return fullClassName;
    }

    public void setFullClassName(String fullClassName) {
        this.fullClassName = fullClassName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getClassifyOrder() {
        return classifyOrder;
    }

    public void setClassifyOrder(int classifyOrder) {
        this.classifyOrder = classifyOrder;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public boolean isIsDelable() {
        return isDelable;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setIsDelable(boolean delable) {
        isDelable = delable;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers and booleans are not. A null
        // String prints as 'null': with id unset the output contains id='null', which looks the
        // same as the text "null".
        return "CloudAppInfo{" +
                "appointType=" + appointType +
                ", needMobile=" + needMobile +
                ", ordernum=" + ordernum +
                ", appFileSize=" + appFileSize +
                ", versionCode='" + versionCode + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", redDotId='" + redDotId + '\'' +
                ", isBindStudent=" + isBindStudent +
                ", type=" + type +
                ", openType='" + openType + '\'' +
                ", appVersionDesc='" + appVersionDesc + '\'' +
                ", modifystamp=" + modifystamp +
                ", id='" + id + '\'' +
                ", appDesc='" + appDesc + '\'' +
                ", isRedDotShow=" + isRedDotShow +
                ", name='" + name + '\'' +
                ", isBindEcard=" + isBindEcard +
                ", path='" + path + '\'' +
                ", distinguishRole=" + distinguishRole +
                ", classifyName='" + classifyName + '\'' +
                ", icon='" + icon + '\'' +
                ", index=" + index +
                ", sn='" + sn + '\'' +
                ", wx_version=" + wx_version +
                ", fullClassName='" + fullClassName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", classifyOrder=" + classifyOrder +
                ", classifyId=" + classifyId +
                ", isDelable=" + isDelable +
                '}';
    }
}
