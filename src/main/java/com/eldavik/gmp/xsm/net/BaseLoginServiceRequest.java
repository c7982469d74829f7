/*
 * Base for login-service requests. The constructor reads the stored user and gathers device,
 * screen, version and meta-data values into fields. toJsonString then asks the subclass for its
 * payload, serializes the whole object through its getters under "data", and adds the stored
 * session token. All subclasses post to one fixed endpoint path; they differ only in
 * getServiceData and getDataValue. deviceInfo builds a separate JSON string of device fields and
 * reads the current network type each time it is called.
 */
package com.eldavik.gmp.xsm.net;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.commonlib.utils.NetworkUtils;
import com.eldavik.gmp.xsm.entity.LoginUserResult;
import com.zbar.lib.zxing.client.android.ScreenUtils;

import unnamed.AppPrefs;
import unnamed.NfcUtils;
import unnamed.SystemUtils;

/**
 * 登录服务请求的基类，携带设备与用户等公共参数
 */
public abstract class BaseLoginServiceRequest  implements RequestData {
    private String service;
    private int screenwidth; // 屏幕宽度
    private int screenheight; // 屏幕高度
    /**
     * The "01" initializer is overwritten by the APP_CODE meta-data lookup in init.
     */
    private String appcode = "01";
    private Long customerid = 0l;
    private String versionname; // 版本名称
    private String versioncode; // 版本号
    private String name;
    private String deviceid; // 设备id
    private String telphonemodel;
    private String telphoneinfo;
    private long userid = 0l;
    private String qudao;
    // 运营商
    private String yunyingshang;
    // 设备型号
    private String shebeixinghao;
    // nfc是否可用
    private boolean nfcEnable;
    // 系统类型
    private String systemType;
    /**
     * Holds the subclass payload. It is refreshed on every toJsonString call and serialized
     * through getData.
     */
    private JSON data;
    private LoginUserResult mLoginUserResult;

    /**
     * The user must be loaded before init, because init copies its id and nickname.
     */
    public BaseLoginServiceRequest(){
        mLoginUserResult = AppPrefs.getUserInfo();
        init();
    }

    /**
     * 公用 去参数
     */
    protected void init() {
        // 手机型号
        telphonemodel = android.os.Build.MODEL;
        // 获取系统版本
        telphoneinfo = android.os.Build.VERSION.RELEASE;
        // 系统类型
        systemType = "android";

        service = getServiceData();

        yunyingshang = SystemUtils.getMnc(SystemApplication.getInstance());

        // 设备型号
        shebeixinghao = Build.PRODUCT;
        // 判断nfc是否可用
        nfcEnable = NfcUtils.isNfcEnable();
        // 取得屏幕宽度
        screenwidth = ScreenUtils.getScreenWidth(SystemApplication.getAppContext());
        // 取得屏幕高度
        screenheight = ScreenUtils.getScreenHeight(SystemApplication.getAppContext());
        appcode = SystemUtils.getMetaData(SystemApplication.getAppContext(), "APP_CODE");
        deviceid = SystemUtils.getAndroidId(SystemApplication.getAppContext());

        qudao = SystemUtils.getMetaData(SystemApplication.getAppContext(), "UMENG_CHANNEL");

        // With no stored user, userid stays 0 and name stays null.
        if (mLoginUserResult != null) {
            userid = mLoginUserResult.getStudentId();
            name = mLoginUserResult.getNickName();
        }

        // 版本号名称
        versionname = SystemUtils.getVersionName(SystemApplication.getAppContext());
        versioncode = String.valueOf(SystemUtils.getVersionCode(SystemApplication.getAppContext()));
    }

    protected abstract String getServiceData();



    /**
     * Called on every toJsonString. The returned JSON becomes the "data" property nested inside
     * the outer "data" object.
     */
    protected abstract JSON getDataValue();

    /**
     * description:  设备信息
     */
    public String deviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("deviceId",deviceid);
        // The network enum name has its NETWORK_ prefix removed and is lowercased; for example, a
        // constant named NETWORK_4G would become "4g".
        deviceInfo.put("network",NetworkUtils.getNetworkType().name().replace("NETWORK_","").toLowerCase());
        deviceInfo.put("qudao",qudao);
        deviceInfo.put("shebeixinghao",shebeixinghao);
        deviceInfo.put("systemtype",systemType);
        deviceInfo.put("telephoneinfo",telphoneinfo);
        deviceInfo.put("telephonemodel",telphonemodel);
        deviceInfo.put("telephonemodel",telphonemodel);
        // token and unionid are always sent as empty strings.
        deviceInfo.put("token","");
        deviceInfo.put("unionid","");
        deviceInfo.put("version",versionname);
        deviceInfo.put("yunyingshang",yunyingshang);
        return deviceInfo.toJSONString();
    }
    @Override
    public String getrequestMethod( ) {
        return "/service_iface/service";
    }

    @Override
    public String toJsonString() {
        // data is assigned before serialization because fastjson reads it through getData. Fields
        // without getters, such as yunyingshang and shebeixinghao, are left out of this payload
        // and appear only in deviceInfo.
        data = getDataValue();
        JSONObject dataJson = new JSONObject();
        dataJson.put("data",JSON.toJSON(this));
        // The session id sits beside "data" at the top level, not inside it.
        dataJson.put("sessionId",AppPrefs.getToken());
        return JSON.toJSONString(dataJson);
    }
    public int getScreenwidth() {
        return screenwidth;
    }
    public void setScreenwidth(int screenwidth) {
        this.screenwidth = screenwidth;
    }
    public int getScreenheight() {
        return screenheight;
    }
    public void setScreenheight(int screenheight) {
        this.screenheight = screenheight;
    }
    public boolean isNfcEnable() {
        return nfcEnable;
    }
    public void setNfcEnable(boolean nfcEnable) {
        this.nfcEnable = nfcEnable;
    }
    public String getService() {
        return service;
    }
    public void setService(String service) {
        this.service = service;
    }
    public String getAppcode() {
        return appcode;
    }
    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }
    public String getVersionname() {
        return versionname;
    }
    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }
    public String getVersioncode() {
        return versioncode;
    }
    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }
    public Long getCustomerid() {
        return customerid;
    }
    public void setCustomerid(Long customerid) {
        this.customerid = customerid;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getTelphonemodel() {
        return telphonemodel;
    }
    public void setTelphonemodel(String telphonemodel) {
        this.telphonemodel = telphonemodel;
    }
    public String getTelphoneinfo() {
        return telphoneinfo;
    }
    public void setTelphoneinfo(String telphoneinfo) {
        this.telphoneinfo = telphoneinfo;
    }
    public long getUserid() {
        return userid;
    }
    public void setUserid( int userId) {
        this.userid = userId;
    }
    public String getQudao() {
        return qudao;
    }
    public void setQudao(String qudao) {
        this.qudao = qudao;
    }
    public String getSystemType() {
        return systemType;
    }
    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
    public JSON getData() {
        return data;
    }
    /**
     * Any value set here is replaced by getDataValue on the next toJsonString.
     */
    public void setData(JSONObject data) {
        this.data = data;
    }
    public String getDeviceid() {
        return deviceid;
    }
    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }



}
