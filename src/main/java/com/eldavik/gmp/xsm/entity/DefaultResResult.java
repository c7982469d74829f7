package com.eldavik.gmp.xsm.entity;

/**
 * A reply that holds only a status flag and a message.
 */
public class DefaultResResult {

    /**
     * false until set; message may stay null.
     */
    private boolean result;
    private String message;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
