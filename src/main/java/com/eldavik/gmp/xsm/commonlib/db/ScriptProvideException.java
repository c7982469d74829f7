package com.eldavik.gmp.xsm.commonlib.db;

/**
 * A database script could not be read.
 */
public class ScriptProvideException extends Exception {

    /**
     * Carries a message only; no cause is kept.
     */
    public ScriptProvideException(String message) {
        super(message);
    }
}
