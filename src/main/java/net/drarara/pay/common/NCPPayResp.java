/*
 * Holds one payment outcome as an integer code, two message strings and a result string, and
 * toString renders it as JSON through fastjson. Both the four-argument constructor and
 * setPayResult turn a null result into an empty string. The no-argument constructor leaves result
 * null, and so does a direct write to the public field.
 */
package net.drarara.pay.common;

import com.alibaba.fastjson.JSONObject;

public class NCPPayResp {

    public int errCode;
    public String errMsg;
    public String errStr;
    public String result;

    public NCPPayResp() {
    }

    public NCPPayResp(int errCode, String errMsg, String errStr, String result) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.errStr = errStr;
        this.result = result==null?"":result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getErrStr() {
        return errStr;
    }

    public String getPayResult() {
        return result;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public void setPayResult(String result) {
        this.result = result==null?"":result;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
