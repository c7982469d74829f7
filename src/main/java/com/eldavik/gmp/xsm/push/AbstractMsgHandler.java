/*
 * Base for push message handlers that adds a check of whether an activity class is currently
 * running.
 */
package com.eldavik.gmp.xsm.push;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 消息处理基类
 *
 */

public abstract class AbstractMsgHandler implements IMsgHandler {
	
	// 判断指定Activity是否位于某个任务的栈顶或栈底
	protected boolean isActivityRunning(Context cxt, Class<?> clz) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks at most 100 running tasks and returns true when the class is the top or base
		// activity of any of them.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
		String clzString = clz.getCanonicalName();
		for (ActivityManager.RunningTaskInfo ti : taskList) {
			if (ti.topActivity.getClassName().equals(clzString) || ti.baseActivity.getClassName().equals(clzString)) {
				return true;
			}
		}

		return false;
	}
}
