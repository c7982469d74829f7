/*
 * Contract for a push message that names its type and fills itself from JSON.
 */
package com.eldavik.gmp.xsm.push;

/**
 * 支持消息类型接口
 */
public interface IMsgBody{
	
	/**消息的类型
	 */
	String getType();
	
	/**设置消息的类型
	 */
	void setType(String type);
	
	/**解析JSON字符串，得到消息实例
	 */
	boolean parse(String jsonStr);

	boolean matches(String type);
	
}
