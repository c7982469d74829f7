/*
 * Bean for the host app's user. fastjson derives the JSON keys source and host_token from the
 * getter names, which is the shape initAccount stores.
 */
package net.drarara.pay.model;

/**
 * 宿主应用的用户：来源与宿主token，用于交换支付token
 */
public class AccountInfo {

    private String source;
    private String host_token;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getHost_token() {
        return host_token;
    }

    public void setHost_token(String host_token) {
        this.host_token = host_token;
    }
}
