/*
 * Base for push message types. parse reads the common type and title from a JSON string, then
 * hands the object to the subclass's parseBody for the remaining fields, returning false if any
 * step throws.
 */
package com.eldavik.gmp.xsm.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应不同类型的消息,定义自己的字段
 */
public abstract class AbstractMessage implements IMsgBody{
	
	private String type;
	
	private String title;
	
	private String content;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean parse(String jsonStr){
		try{
			JSONObject obj = new JSONObject(jsonStr);
			// A missing type makes getString throw, so parse returns false; a missing title
			// becomes an empty string.
			setType(obj.getString("type"));
			if(obj.has("title")){
				setTitle(obj.getString("title"));
			}else{
				setTitle("");
			}
			
			parseBody(obj);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * 针对不同类型消息做不同的解析和设置
	 * @param obj 消息的JSON对象
	 */
	public abstract void parseBody(JSONObject obj) throws JSONException;
	
	public String getTitle() {
		return title;
	}
	
	public String getShortTitle(){
		// Titles over six characters keep the first five plus "...", e.g. "ABCDEFGH" becomes
		// "ABCDE...".
		if(title.length() > 6){
			return title.substring(0, 5)+"...";
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
}
