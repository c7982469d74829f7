/*
 * Parses a token response JSON into public string fields, mapping the snake_case keys pub_key,
 * des_key, invalid_time and pay_domain to camelCase fields.
 */
package net.drarara.pay.model;

import com.alibaba.fastjson.JSONObject;

public class TokenInfo {
    public String code;
    public String msg;
    public String token;
    public String pubKey;
    public String desKey;
    public String invalidTime;
    public String payDomain;

    public void parseJson(String json) {
        JSONObject object = JSONObject.parseObject(json);
        // getString yields null for an absent key, so each call overwrites its field, with null if
        // the key is missing from this JSON.
        code = object.getString("code");
        msg = object.getString("msg");
        token = object.getString("token");
        pubKey = object.getString("pub_key");
        desKey = object.getString("des_key");
        invalidTime = object.getString("invalid_time");
        payDomain = object.getString("pay_domain");
    }
}
