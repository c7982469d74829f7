/*
 * Checked exception that prefixes the given message with a fixed label.
 */
package com.eldavik.gmp.xsm.net;

public class AutoLoginException extends Exception{
    public AutoLoginException(String message){
        super("自动登录异常："+message);
    }
}
