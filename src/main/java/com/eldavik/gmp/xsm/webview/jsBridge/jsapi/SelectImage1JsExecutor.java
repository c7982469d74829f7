/*
 * Lets a page pick one image, optionally crop it, and receive it as a Base64 string through the
 * page function wanxiao._selectImage1Callback. A selectImage1 call sets the crop options and opens
 * the picker with request code 98. On return, the first picked path is either compressed and sent
 * at once, or passed to the system crop action with request code 97. In the crop case, the
 * returned bitmap is saved as a JPEG under the image cache directory, encoded and sent.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.image.PicturePickActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceInfo;
import unnamed.ImageCacheUtils;
import unnamed.ImageFileUtils;
import unnamed.JsBridgeBinder;

public class SelectImage1JsExecutor extends JsBridgeBinder {

    public static final String METHOD_GET_SELECT_IMAGE = "selectImage1";

    private String callbackName = "wanxiao._selectImage1Callback";

    /**
     * Reset to 0 on every call, so cropping happens only when that call sends isCrop 1; any other
     * value behaves like 0.
     */
    private int cropEnabled = 0;// 0 代表 不裁剪  1代表裁剪
    /**
     * Unlike cropEnabled, this is not reset, so a ratio sent by one call stays in effect for later
     * calls that omit it.
     */
    private int ratio = 1;//裁剪框的宽高比例 - 限制用户裁剪的区域形状

    public SelectImage1JsExecutor(WebView webView) {
        super(webView);
    }

    /**
     * Returns "" immediately; the image reaches the page later through the callback.
     */
    @Override
    protected String getMethodValue(Context context, String methodName, String value) {
        if (METHOD_GET_SELECT_IMAGE.equals(methodName)) {
            cropEnabled = 0;
            if (!TextUtils.isEmpty(value)) {
                JSONObject parValue = JSONObject.parseObject(value);
                if (parValue.containsKey("isCrop")) {
                    cropEnabled = parValue.getIntValue("isCrop");
                }
                if (parValue.containsKey("ratio")) {
                    ratio = parValue.getIntValue("ratio");
                }
            }
            openImageSelector();
            return "";
        }
        throw new UnsupportedOperationException("not found method: " + methodName);
    }


    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 100);
        // Width to height is 100 to ratio*100, i.e. 1:ratio. With ratio 2 the request is aspectX
        // 100, aspectY 200 and output 200x400; ratio 1 gives 200x200.
        intent.putExtra("aspectY", ratio * 100);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", ratio * 100 * 2);
        intent.putExtra("scale", true);  //  选择是否越界
        intent.putExtra("scaleUpIfNeeded", true);  //  选择是否越界
        // Asks the crop activity to return the bitmap in the "data" extra, which the request-97
        // branch reads.
        intent.putExtra("return-data", true);

        getContext().startActivityForResult(intent, 97);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 98) { // 图库启动
                if (null != data && data.hasExtra("picturePath")) {
                    List<String> picturePathList = new ArrayList<String>();
                    String picturePaths = data.getStringExtra("picturePath");
                    // The extra is a JSON array of objects with a path field, e.g.
                    // [{"path":"/sdcard/a.jpg"}]. Only the first entry is used.
                    JSONArray array = JSON.parseArray(picturePaths);
                    for (int i = 0; i < array.size(); i++) {
                        picturePathList.add(array.getJSONObject(i).getString("path"));
                    }
                    if (picturePathList != null && picturePathList.size() > 0) {
                        if(cropEnabled==1){
                            //需要裁剪
                            startPhotoZoom(Uri.fromFile(new File(picturePathList.get(0))));
                        }else{
                            // The uncropped path sends the compressed copy's file, not the
                            // original, as Base64.
                            String path = ImageFileUtils.compressImage(picturePathList.get(0), 700);
                            String imageEnc = ImageCacheUtils.encodeFileToBase64(path);
                            executeJsMethod(callbackName, imageEnc);
                        }
                    }
                }
            } else if (requestCode == 97) {
                if (data != null && data.hasExtra("data")) {
                    // The cropped image arrives in memory as a Bitmap, so it is first written to a
                    // file to reuse the file-based Base64 encoder.
                    Bitmap bmnormal = data.getParcelableExtra("data");
                    FileOutputStream outputStream = null;
                    // The name is the storage path, IMAGE_CACHE_DIR, a photo folder and the
                    // current time in milliseconds, so each crop writes a new file.
                    String dir = String.format("%s%sphoto%s%s.jpg", DeviceInfo.getExternalStoragePath(), DeviceInfo.IMAGE_CACHE_DIR, File.separator, System.currentTimeMillis());
                    File f = new File(dir);
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    try {
                        outputStream = new FileOutputStream(new File(dir));
                        // Written as JPEG at quality 80.
                        bmnormal.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);// 把数据写入文件

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (outputStream != null) {
                                outputStream.flush();
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    // If the stream could not be opened, no file was created and the page gets no
                    // callback.
                    if (f.exists()) {
                        String imageEnc = ImageCacheUtils.encodeFileToBase64(dir);
                        executeJsMethod(callbackName, imageEnc);
                    }
                }
            }
        }
    }

    private void openImageSelector() {
        getContext().startActivityForResult(new Intent(getContext(), PicturePickActivity.class), 98);
    }

    @Override
    public String getBinderName() {
        return "wanxiao_selectImage1";
    }
}
