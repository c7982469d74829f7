/*
 * Mutable bean for the reply envelope, with a setter for each of the four fields. The payload
 * stays as unparsed text, so each caller decodes it into the type it expects.
 */
package com.eldavik.gmp.xsm.net;

/**
 * The server's reply envelope: status, code and message, with the payload as JSON text.
 */
public class BaseResult {

    /**
     * The success flag; it is separate from code, so callers may test either one.
     */
    private boolean result;
    private int code;
    private String message;
    private String data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseResult{result=" + result + ", code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
