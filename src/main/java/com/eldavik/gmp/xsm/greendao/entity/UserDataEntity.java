/*
 * Holds the signed-in user's profile details: a boxed Long user id, a local avatar file path, the
 * avatar address on the server and a phone number. It has no separate id field, so loginUserId is
 * its only numeric key.
 */
package com.eldavik.gmp.xsm.greendao.entity;

/**
 *  用户信息实体
*/
public class UserDataEntity {
    private Long    loginUserId;                      //登录用户ID
    /**
     * The local path and the remote address are kept side by side; nothing here chooses between
     * them, so the reader decides which avatar to show.
     */
    private String  customPicPath;                    //自定义头像 (文件路径)
    private String  userpicurl;                       //用户在服务的头像 (http://)
    private String  mobile;                           //用户手机号

    public UserDataEntity(Long loginUserId, String customPicPath, String userpicurl, String mobile) {
        this.loginUserId = loginUserId;
        this.customPicPath = customPicPath;
        this.userpicurl = userpicurl;
        this.mobile = mobile;
    }

    public UserDataEntity() {
    }

    public Long getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(Long loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getCustomPicPath() {
        return customPicPath;
    }

    public void setCustomPicPath(String customPicPath) {
        this.customPicPath = customPicPath;
    }

    public String getUserpicurl() {
        return userpicurl;
    }

    public void setUserpicurl(String userpicurl) {
        this.userpicurl = userpicurl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
