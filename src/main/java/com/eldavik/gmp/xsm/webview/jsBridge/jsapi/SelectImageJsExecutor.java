/*
 * Lets a web page pick a picture. A selectImage bridge call saves the page's callback id and opens
 * the picture picker. The later activity result sends the first chosen image back to that callback
 * as Base64 text. The two halves share only callbackId, so a second call made before the picker
 * returns changes where the answer goes.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.image.PicturePickActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageCacheUtils;
import unnamed.ImageFileUtils;
import unnamed.JsBridgeBinder;

/**
 * 选择图片
 *
 * @see JsBridgeBinder
 */
public class SelectImageJsExecutor extends JsBridgeBinder {

    public static final String METHOD_GET_SELECT_IMAGE = "selectImage";


    public SelectImageJsExecutor(WebView webView) {
        super(webView);
    }

    @Override
    public String getBinderName() {
        return "wanxiao_selectImage";
    }

    /**
     * Set by each selectImage call and read in onActivityResult; it is null until the first call.
     */
    private String callbackId;

    @Override
    protected String getMethodValue(Context ctx, String methodName, String extraPostedData) {
        if(!METHOD_GET_SELECT_IMAGE.equals(methodName)) {
            throw new UnsupportedOperationException("not found method: " + methodName);
        }
        callbackId = extraPostedData;
        openImageSelector();
        // The empty string returns at once. The image arrives later through executeJsMethod, not
        // as this return value.
        return "";
    }


    private void  openImageSelector(){
        // Request code 99 must match the check in onActivityResult. getContext() is used as an
        // Activity here.
        getContext().startActivityForResult(new Intent(getContext(), PicturePickActivity.class), 99);
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and results without picturePath are ignored, and
		// the page callback is then never called.
		if ((resultCode == Activity.RESULT_OK) && (requestCode == 99) && data != null && data.hasExtra("picturePath")) {
            List<String> images = new ArrayList<>();
            // 遍历images
            JSONArray jsonArray = JSON.parseArray(data.getStringExtra("picturePath"));
            // The extra is a JSON array of objects with a path field. For example,
            // [{"path":"/a.jpg"},{"path":"/b.jpg"}] yields two paths.
            for(int i =0; i< jsonArray.size(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);
                images.add(obj.getString("path"));
            }
            if(images!=null && images.size()>0){
                // Only the first path is compressed and sent, so /b.jpg above is dropped. An empty
                // array sends nothing.
                String filePath = images.get(0);
                String base64 = ImageCacheUtils.encodeFileToBase64(ImageFileUtils.compressImage(filePath, 700));
                executeJsMethod(callbackId, base64);
            }


		}
	}
}
