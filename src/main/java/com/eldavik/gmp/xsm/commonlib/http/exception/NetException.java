package com.eldavik.gmp.xsm.commonlib.http.exception;

/**
 * A failed HTTP call: the status code of the answer, or -1 when no answer came.
 */
public class NetException extends Exception {

    private final int code;

    public NetException(int code, String message) {
        super(message);
        this.code = code;
    }

    public NetException(int code, Throwable cause) {
        // cause must not be null; its message becomes this exception's message.
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
