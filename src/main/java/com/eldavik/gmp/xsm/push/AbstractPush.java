/*
 * Base for a push service client. Subclasses supply init, stop, alias/tag and badge operations,
 * while dispatch routes an incoming message: it reads the type from the extra JSON, picks the
 * first matching message and handler from PushUtils' arrays, fills the message and passes it on.
 */
package com.eldavik.gmp.xsm.push;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.Set;

import org.json.JSONObject;

import unnamed.ToastUtil;

public abstract class AbstractPush {

	protected Context context;

	public AbstractPush(Context context) {
		super();
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}

	public abstract void stop();
	
	public abstract void init();
	
	public abstract void setAliasAndTags(String alias,Set<String> tags);
	
	public abstract void setBadge(int badge);
	
	/**消息处理
	 * @param title 消息的标题
	 * @param message 消息内容
	 * @param extra 附加扩展参数，目前存的是消息体
	 * @return 是否处理成功
	 */
	public boolean dispatch(String title,String message,String extra){
		try {
			JSONObject obj = new JSONObject(extra);
			String type = obj.getString("type");
			long start = Calendar.getInstance().getTimeInMillis() ;
			//遍历注册的消息类型
			AbstractMessage msg = null;
			for(int i=0;i<PushUtils.messageTypes.length;i++){
				AbstractMessage cur = PushUtils.messageTypes[i];
				// Array order decides which message class wins when several match; the instance is
				// shared and reused for every message of that type.
				if(cur.matches(type)){
					msg = cur;
					break;
				}
			}
			IMsgHandler msgHandler = null;
			for(int i=0;i<PushUtils.messageHandlers.length;i++){
				IMsgHandler handler = PushUtils.messageHandlers[i];
				if(handler.supports(type)){
					msgHandler = handler;
					break;
				}
			}
			if(msgHandler == null){
				showToast("没有找到指定消息类型的处理类");
				// The thrown exception lands in the catch below, so the user sees a second toast
				// and false is returned.
				throw new IllegalArgumentException("没有找到指定消息类型的处理类。");
			}
			if(msg != null){
				msg.parse(extra);
			}
			msgHandler.handle(context,msg);
			long end = Calendar.getInstance().getTimeInMillis();
			Log.v(PushUtils.LOG_TAG, "time:"+(end-start));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			showToast(e.getMessage());
		}
		return false;
	}

	private void showToast(String message){
		ToastUtil.show(context,message);
	}
}
