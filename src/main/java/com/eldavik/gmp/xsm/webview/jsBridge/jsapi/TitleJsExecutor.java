/*
 * Sets a title TextView from a web page's setTitle call. The text is posted through a Handler, so
 * the view is updated on the Handler's thread and not on the bridge call's thread.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import unnamed.JsBridgeBinder;

/**    
* 类的含义:设置标题
*/
public class TitleJsExecutor extends JsBridgeBinder {
	public static final String METHOD_SET_TITLE = "setTitle";
	private TextView titleText;

	public TitleJsExecutor(WebView webView, TextView titleText) {
		super(webView);
		this.titleText = titleText;
	}

	@Override
	protected String getMethodValue(Context ctx, String methodName, String extraPostedData) {
		if(!METHOD_SET_TITLE.equals(methodName)) {
            throw new UnsupportedOperationException("not found method: " + methodName);
        }
		Message msg = new Message();
	    msg.obj = extraPostedData;
	    handler.sendMessage(msg);
		// Returns "true" once the message is queued, before the title has changed.
		return "true";
	}

	@Override
	public String getBinderName() {
		return "wanxiao_title";
	}

	
	 /**
	  * The no-argument Handler binds to the Looper of the thread that creates this executor, so it
	  * must be created on the thread that owns titleText. A null payload shows as the text "null".
	  */
	 private Handler handler = new Handler() {
	    	
	    	@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);	
	    		if(titleText != null){
	    			titleText.setText(String.valueOf(msg.obj));
	    		}
			}		    	
	 }; 
	
}
