/*
 * Handles push messages; dispatch uses supports to choose a handler, then calls handle.
 */
package com.eldavik.gmp.xsm.push;

import android.content.Context;

/**
 * 推送消息处理
 *
 */

public interface IMsgHandler {
    boolean supports(String msgType);

    void handle(Context context, IMsgBody msg);
}
