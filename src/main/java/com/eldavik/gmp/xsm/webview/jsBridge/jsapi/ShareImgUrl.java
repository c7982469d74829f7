package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import java.io.Serializable;

/**
 * One entry of the page's share "images" list.
 */
public class ShareImgUrl implements Serializable {

	/**
	 * Filled by name from the JSON entry; a missing "url" leaves null.
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
