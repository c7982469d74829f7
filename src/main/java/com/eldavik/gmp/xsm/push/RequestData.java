package com.eldavik.gmp.xsm.push;

import com.alibaba.fastjson.JSONObject;

/**
 * 网络请求数据接口
 *
 */
public interface RequestData {
	/**
	 * 将请求数据转换为json
	 */
	public abstract JSONObject toJson();
}
