/*
 * Turns a web page's shareTo request into a social share. getMethodValue parses the JSON payload
 * into a reused ShareContent and picks a Sharer by the type code. socialShare then fills in
 * defaults and starts the share on the UI thread. Codes 0 and 6 only store extra fields in
 * ShareContent and start no share. ShareContent lives across calls, so values from one request
 * stay until a later request overwrites them.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.share.SocialShareBean;

import java.io.Serializable;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.JsBridgeBinder;
import unnamed.Logger;
import unnamed.ShareCallback;
import unnamed.Sharer;
import unnamed.SharerFactory;
import unnamed.ToastUtil;

/**
 * 分享事件
 * @see JsBridgeBinder
 * 
 */
public class ShareJsExecutor extends JsBridgeBinder {
	/**
	 * Type codes the page sends in the type field. SHARE_DEFAULT has no branch below, so "-1" gets
	 * the bad-parameter answer.
	 */
	public static final String SHARE_DEFAULT = "-1";
	public static final String SHARE_WEIXIN = "1";
	public static final String SHARE_WEIXINCIRCLE = "2";
	public static final String SHARE_SINAWB = "3";
	public static final String SHARE_QQ = "4";
	public static final String SHARE_QZONE = "5";

	public static final String SHARE_IMNEW ="6";

	public static final String SHARE_CLASSCIRCLE = "0";

	private final static String KEY_TYPE = "type";
	private final static String KEY_TEXT = "text";
	private final static String KEY_IMAGES = "images";
	private final static String KEY_URL = "url";
	private final static String KEY_TITLE = "title";
	private static final String KEY_BBS_CONTENT = "bbsContent";
	private static final String KEY_LINK_URL = "linkUrl";
	private static final String KEY_LINK_TYPE = "linkType";
	private static final String KEY_SHARE_TO = "shareTo";
	/**
	 * Created on the first call and then reused. linkUrl, bbsContent, shareTo and the link type
	 * from a type 0 or 6 request therefore carry over into later requests.
	 */
	private ShareContent shareContent;
	/**
	 * Share text used only when the page sends no text key. An empty text is kept as it is.
	 */
	private String defaultText = "用完美校园，赢好礼";

	public ShareJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context ctx, String methodName, String extraPostedData) {
		Logger.debug("---js api share调用参数:" + extraPostedData);
		if (shareContent == null) {
			shareContent = new ShareContent();
		}
		// Any method name other than shareTo returns the bad-parameter JSON at once.
		if (!TextUtils.isEmpty(methodName) && methodName.equals("shareTo")) {
			try {
				if (!TextUtils.isEmpty(extraPostedData)) {
					JSONObject jsonData = JSONObject.parseObject(extraPostedData);
					String type = jsonData.getString(KEY_TYPE);
					String text = jsonData.getString(KEY_TEXT);
					String images = jsonData.getString(KEY_IMAGES);
					String url = jsonData.getString(KEY_URL);
					String title = jsonData.getString(KEY_TITLE);
					List<ShareImgUrl> shareImgUrl = JSONObject.parseArray(images, ShareImgUrl.class);
					// Text, images, url and title are overwritten on every parsed request. A
					// missing key sets the field to null.
					shareContent.setText(text);
					shareContent.setImagesUrl(shareImgUrl);
					shareContent.setUrl(url);
					shareContent.setTitle(title);
					if (!TextUtils.isEmpty(type)) {
						AppPrefs.getUserInfo();
						if (type.equals(SHARE_WEIXIN)) {
							// 微信
							socialShare(SharerFactory.createWeixin(getContext()));
						} else if (type.equals(SHARE_WEIXINCIRCLE)) {
							// 微信朋友圈
							socialShare(SharerFactory.createWeixinCircle(getContext()));
						} else if (type.equals(SHARE_CLASSCIRCLE)) {

							// 课堂圈
							String linkUrl = jsonData.getString(KEY_LINK_URL);
							String bbsContent = jsonData.getString(KEY_BBS_CONTENT);
							// getIntValue gives 0 when shareTo or linkType is missing.
							int shareTo = jsonData.getIntValue(KEY_SHARE_TO);
							int linkType = jsonData.getIntValue(KEY_LINK_TYPE);
							shareContent.setLinkUrl(linkUrl);
							shareContent.setBbsContent(bbsContent);
							shareContent.setLckShareType(linkType);
							shareContent.setShareTo(shareTo);
						} else if (type.equals(SHARE_SINAWB)) {
							// 新浪微博
							socialShare(SharerFactory.createSinaWeibo(getContext()));
						} else if (type.equals(SHARE_QQ)) {
							// qq
							socialShare(SharerFactory.createQq(getContext()));
						} else if (type.equals(SHARE_QZONE)) {
							// QQ空间
							socialShare(SharerFactory.createQzone(getContext()));
						} else if (type.equals(SHARE_IMNEW)) {
							String bbsContent = jsonData.getString(KEY_BBS_CONTENT);
							shareContent.setBbsContent(bbsContent);
						}
						else {
							// An unknown non-empty code returns the bad-parameter JSON. An empty
							// type skips dispatch and reaches the final return.
							return "{\"code\":\"-1\", \"message\":\"分享参数不正确\"}";
						}
					}
				}
			} catch (Exception e) {
				// Parse and sharer errors are only logged, and the method then returns the final
				// JSON.
				Logger.error(e.getMessage());
			}
		} else {
			return "{\"code\":\"-1\", \"message\":\"分享参数不正确\"}";
		}
		// Every path without an early return ends here, including those that started a share. In
		// all those cases the page receives code -1 with the share-failed message.
		return "{\"code\":\"-1\", \"message\":\"分享失败\"}";
	}

	/**
	 * Fills in defaults before sharing. An empty title gets a fixed title, a null url becomes "",
	 * and a null text becomes defaultText. The image is the first ShareImgUrl's url, or the
	 * share_log drawable id when there are no images, so imgUrl holds either that url value or an
	 * Integer.
	 */
	public void socialShare(Sharer sharer) {
		String shareTitle = !TextUtils.isEmpty(shareContent.getTitle()) ? shareContent.getTitle()
				: "给校园卡充值的APP，还能给女神点赞，你造吗？戳戳戳下载";
		String shareUrl = shareContent.getUrl() == null ? "" : shareContent.getUrl();
		String shareText = shareContent.getText() == null ? defaultText
				: shareContent.getText();
		Object imgUrl=shareContent.getImagesUrl() != null && shareContent.getImagesUrl().size() > 0 ? shareContent
				.getImagesUrl().get(0).getUrl() : R.drawable.share_log;
		final SocialShareBean shareBean = new SocialShareBean(shareTitle, shareText,imgUrl,shareUrl);
		// The share runs on the UI thread. A failure shows the sharer's message as a toast, a
		// cancel shows a fixed toast, and a success shows nothing.
		getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sharer.share(shareBean, new ShareCallback() {
					@Override
					public void onFailure(String message) {
						ToastUtil.showToast(getContext(), message);
					}

					@Override
					public void onSuccess() {
					}

					@Override
					public void onCancel() {
						ToastUtil.showToast(getContext(), "取消分享");
					}
				});
			}
		});
	}

	@Override
	public String getBinderName() {
		return "wanxiao_share";
	}

	/**
	 * Holds the last parsed request. As a non-static inner class, each instance keeps a reference
	 * to its ShareJsExecutor.
	 */
	public class ShareContent implements Serializable {

		String title;
		String url;
		String text;
		List<ShareImgUrl> imagesUrl;
		 String bbsContent;
		String linkUrl;
		/**
		 * shareTo and lckShareType are filled only by type 0 requests, from the shareTo and
		 * linkType keys.
		 */
		int shareTo;
		int lckShareType;
			
		
		public int getLckShareType() {
			return lckShareType;
		}

		public void setLckShareType(int lckShareType) {
			this.lckShareType = lckShareType;
		}

		public int getShareTo() {
			return shareTo;
		}

		public void setShareTo(int shareTo) {
			this.shareTo = shareTo;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}

		public String getBbsContent() {
			return bbsContent;
		}

		public void setBbsContent(String bbsContent) {
			this.bbsContent = bbsContent;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public List<ShareImgUrl> getImagesUrl() {
			return imagesUrl;
		}

		public void setImagesUrl(List<ShareImgUrl> imagesUrl) {
			this.imagesUrl = imagesUrl;
		}
		
		
	}

}
