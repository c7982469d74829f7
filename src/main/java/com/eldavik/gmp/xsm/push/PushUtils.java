/*
 * Holds the push registry and helpers. It keeps the message and handler arrays that
 * AbstractPush.dispatch searches in order, and a lazily created single push client. It also offers
 * a label request to the backend and a call that registers an alias and tags with the push client.
 */
package com.eldavik.gmp.xsm.push;

import android.content.Context;

import com.eldavik.gmp.xsm.net.NetRequestBusinessImpl;
import com.eldavik.gmp.xsm.net.ResponseData;
import com.eldavik.gmp.xsm.push.entity.UserLabelResponseData;
import com.eldavik.gmp.xsm.push.entity.UserLabelResult;
import com.eldavik.gmp.xsm.push.entity.UserReqLabel;
import com.eldavik.gmp.xsm.push.jpush.JPushNew;
import com.eldavik.gmp.xsm.push.message.H5Message;
import com.eldavik.gmp.xsm.push.message.PluginMessage;
import com.eldavik.gmp.xsm.push.message.SchemeMessage;
import com.eldavik.gmp.xsm.push.message.SystemMessage;
import com.eldavik.gmp.xsm.push.support.H5MsgHandler;
import com.eldavik.gmp.xsm.push.support.PluginMsgHandler;
import com.eldavik.gmp.xsm.push.support.SchemeMsgHandler;
import com.eldavik.gmp.xsm.push.support.SystemMsgHandler;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.Logger;
import unnamed.RequestCallback;

public class PushUtils {

	public static final String LOG_TAG = "PushTest";
	
	public static final String TYPE_CODE_2 = "2";
	public static final String TYPE_CODE_3 = "3";
	public static final String TYPE_CODE_4 = "4";
	public static final String TYPE_CODE_5 = "5";
	public static final String TYPE_CODE_6 = "6";
	public static final String TYPE_CODE_7 = "7";
	
	/**
	 * Searched front to back by dispatch; each entry is one shared instance that parse overwrites
	 * for every message of its type.
	 */
	public static AbstractMessage[] messageTypes = new AbstractMessage[]{
		new H5Message(),
		new PluginMessage(),
		new SchemeMessage(),
		new SystemMessage()
	};
	
	/**
	 * The handler chosen is the first whose supports accepts the type, so order matters if types
	 * overlap.
	 */
	public static IMsgHandler[] messageHandlers = new IMsgHandler[]{
		new H5MsgHandler(),
		new PluginMsgHandler(),
		new SchemeMsgHandler(),
		new SystemMsgHandler()
	};
	
	private static AbstractPush push;
	
	public static AbstractPush getPush(Context context){
		// Created on the first call and kept for later calls; the context passed on later calls is
		// ignored.
		if(push == null){
			push = new JPushNew(context);
		}
		return push;
	}
	
	/**
	 * 调用后台接口，获取用户标签列表
	 */
	public static void requestUserLabels(){
		UserReqLabel req = new UserReqLabel();
		NetRequestBusinessImpl netImpl = new NetRequestBusinessImpl();
		netImpl.requestAsync(req, new RequestCallback<UserLabelResult>() {

			@Override
			public ResponseData<UserLabelResult> getResponseData() {
				Logger.log("---获取用户标签结果");
				return new UserLabelResponseData();
			}

			@Override
			public void onSuccess(UserLabelResult responseBean) {
				Logger.log("---获取用户标签成功---");
				// The returned labels are only logged; nothing here passes them on to
				// initUserTags.
				if(responseBean == null || responseBean.getData() == null){
					Logger.log("---获取用户标签失败，pojo==null---");
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				Logger.log("---获取用户标签失败error---"+errorMsg);
			}

			@Override
			public void onError(Exception e) {
				Logger.log("---获取用户标签失败error---"+e.getMessage());
			}
		});
	}
	
	/**初始化用户标签
	 * @param context 上下文
	 * @param alias 别名
	 * @param labelsList 标签列表
	 */
	public static void initUserTags(Context context,String alias,List<String> labelsList){
		// A LinkedHashSet drops duplicate labels but keeps first-seen order, e.g. [a, b, a] gives
		// [a, b]; a null or empty list yields an empty set.
		Set<String> labelsSet = new LinkedHashSet<String>();
		if(labelsList != null && labelsList.size() > 0){
			for(String label:labelsList){
				labelsSet.add(label);
			}
		}
		Logger.log("---初始化用户标签alias="+alias+"  tags="+labelsSet);
		PushUtils.getPush(context).setAliasAndTags(alias, labelsSet);
	}
}
