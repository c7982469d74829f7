/*
 * Lets page script pick or take a photo and get it back as Base64 text through a named JS
 * callback. getMethodValue stores the callback name and the crop, ratio and action options, then
 * posts StartCameraRunnable to the main looper, which shows a chooser or goes straight to the
 * gallery or camera. The host Activity must be set through setContext and must forward
 * onActivityResult and onRequestPermissionsResult here. Request codes 1002 (gallery), 1003
 * (camera) and 1004 (crop) lead to an optional crop step and then lubanYasuo, whose compressed
 * file is Base64-encoded and loaded into the page by getCameraPhoto, while permission request 1005
 * retries openCamera once the camera permission is granted.
 */
package net.drarara.pay.webview.jsapi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.commonlib.webview.js.JSResData;

import java.io.File;

import net.drarara.pay.utils.StorageUtil;

import unnamed.CompressListener;
import unnamed.ImageCacheUtils;
import unnamed.ImageCompressor;

/**
 * camera相关js接口实现
 */
public class CameraJsExecutor extends AbstractJsExecutor {

    /**
     * The only method name getMethodValue accepts; any other name throws
     * UnsupportedOperationException.
     */
    public static final String METHOD_GET_CAMERAPHOTO = "getCameraPhoto";
    //拍照后本地图片路径
    private String mCameraFile;
    /**
     * Output path given to the crop activity and read back under request code 1004; like
     * mCameraFile it is rebuilt from StorageUtil.getStorageDir on every bridge call, so each new
     * photo overwrites the files of the previous one.
     */
    private String mCropFile;
    /**
     * JS function name taken from parCallBack; one field serves every later result, so a second
     * bridge call made before the first photo returns redirects that photo to the newer callback.
     */
    private String mCallbackMethodName;
    private boolean photoCut = false;
    /**
     * Height-to-width factor for the crop box; openCrop sends aspectX 100 and aspectY as ratio
     * times 100 cast to int.
     */
    private float ratio = 1f;
    /**
     * Action codes read from parValue: 0 shows a chooser dialog, 1 opens the gallery, 2 opens the
     * camera; any other value makes showGalleryOrStartCamera do nothing.
     */
    public static final int action_defalut = 0;
    public static final int action_albums = 1;
    public static final int action_camera = 2;
    private int action = action_defalut;

    /**
     * Bound to the main looper because JavascriptInterface calls arrive on a WebView background
     * thread, while dialogs and startActivityForResult need the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CameraJsExecutor(WebView webview) {
        super(webview);
    }

    @Override
    public String getBinderName() {
        return "ncpPaySdk_camera";
    }

    /**
     * Passes the Base64 image to mCallbackMethodName as one single-quoted string argument via
     * loadUrl, posted to the WebView's thread.
     */
    public void getCameraPhoto(final String photoStr) {

        getWebView().post(new Runnable() {

            @Override
            public void run() {
                getWebView().loadUrl(String.format("javascript:%s('%s')", mCallbackMethodName, photoStr));
            }
        });
    }

    @Override
    protected String getMethodValue(Context context, String method, String params) {

        mCameraFile = StorageUtil.getStorageDir(context) + "/camera.jpg";
        mCropFile = StorageUtil.getStorageDir(context) + "/crop.jpg";
        if (METHOD_GET_CAMERAPHOTO.equals(method)) {
            String callbackMethodName = null;
            // parValue is itself a JSON string inside params and is parsed a second time below.
            JSONObject jsonParams = JSONObject.parseObject(params);
            callbackMethodName = jsonParams.getString("parCallBack");
            mCallbackMethodName = callbackMethodName;
            String value = jsonParams.getString("parValue");
            // Options are reset to defaults before parValue is read, so settings from a previous
            // call do not carry over. Example: parValue {"isCrop":1,"ratio":0.75,"action":2} turns
            // cropping on, sets ratio 0.75 and opens the camera directly. A blank parValue skips
            // the picker but still returns the success response.
            if(!TextUtils.isEmpty(value.trim())) {
                action = action_defalut;
                setPhotoCut(false);
                ratio = 1f;
                JSONObject jsonParValue = JSONObject.parseObject(value);
                // Any nonzero isCrop enables cropping; an absent key leaves it off.
                if (jsonParValue.containsKey("isCrop") && jsonParValue.getIntValue("isCrop") != 0)
                    setPhotoCut(true);
                if (jsonParValue.containsKey("ratio"))
                    ratio = jsonParValue.getFloatValue("ratio");
                if (jsonParValue.containsKey("action"))
                    action = jsonParValue.getIntValue("action");

                // Posted rather than called directly so the dialog and activity launches run on
                // the main thread after this bridge call has returned.
                mHandler.post(new StartCameraRunnable());
            }

            // Returned at once and only echoes parValue; code 0 and result true mean the request
            // was accepted, and the photo itself reaches the page later through getCameraPhoto.
            JSResData<String> res = new JSResData<String>();
            res.setCode_(0);
            res.setResult_(true);
            res.setData(value);
            res.setMessage_("接口getCameraPhoto调用成功！");

            return res.toString();
        } else {
            throw new UnsupportedOperationException("not found method: " + method);
        }
    }

    private void openCamera() {
        // Without the CAMERA permission this only requests it under code 1005;
        // onRequestPermissionsResult calls back into this method when it is granted.
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(getContext(), PERMISSIONS_CAMERA, 1005);
        } else {
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the full image to mCameraFile, so result 1003 reads that file
            // rather than the returned intent data.
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFile)));
            getContext().startActivityForResult(takeIntent, 1003);
        }
    }

    private void openAlbums() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        getContext().startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 图片选取通过选取一张
            case 1002:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri;
                    File pictureFile = null;
                    // On KitKat and later the uri path is split on ":"; a path such as
                    // "/document/image:42" yields documentId "42", resolved through
                    // getImagePathById, while a path without a colon is resolved from the uri
                    // itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uri = data.getData();
                        String documentId = data.getData().getPath();
                        String[] strings = documentId.split(":");
                        if (strings.length < 2) {
                            // With cropping on, the crop activity gets the uri and its output is
                            // compressed later under code 1004 instead of here.
                            if (photoCut) {
                                uri = data.getData();
                                openCrop(uri);
                            } else {
                                pictureFile = new File(ImageCacheUtils.getImagePathFromUri(getContext(), uri));
                                // 需要从uri中压缩图片
                                lubanYasuo(pictureFile);
                            }
                        } else {
                            // 需要从图片ID中压缩图片
                            documentId = strings[1];
                            if (photoCut) {
                                uri = Uri.fromFile(new File(ImageCacheUtils.getImagePathById(getContext(), documentId)));
                                openCrop(uri);
                            } else {
                                pictureFile = new File(ImageCacheUtils.getImagePathById(getContext(), documentId));
                                lubanYasuo(pictureFile);
                            }
                        }
                    } else {
                        // Below KitKat the file path is always resolved from the uri.
                        uri = data.getData();
                        if (photoCut) {
                            openCrop(uri);
                        } else {
                            pictureFile = new File(ImageCacheUtils.getImagePathFromUri(getContext(), uri));
                            lubanYasuo(pictureFile);
                        }
                    }
                }
            break;
            // 拍照获取
            case 1003:
                // Canceled or failed results are skipped here and in the other cases, so the page
                // receives no callback for them.
                if (resultCode == Activity.RESULT_OK) {
                    if(photoCut){
                        openCrop(Uri.fromFile(new File(mCameraFile)));
                    }else {
                        File file = new File(mCameraFile);
                        lubanYasuo(file);
                    }
                }
                break;
            // 裁剪回调
            case 1004:
                // The crop output is read from mCropFile, the path that openCrop passed as
                // EXTRA_OUTPUT.
                if (resultCode == Activity.RESULT_OK) {
                    File file = new File(mCropFile);
                    lubanYasuo(file);
                }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code is handled, and only the first grant result decides.
        if (1005 == requestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                // On denial a dialog offers to open this app's system settings page through a
                // "package:" uri so the user can grant the camera permission by hand.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setMessage("此功能需要「相机」权限。\n\n请点击\"设置\"-\"权限\"-开始「相机」权限");
                dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                        getContext().startActivity(intent);
                    }
                });
                dialog.setNeutralButton("取消", null);
                dialog.show();
            }
        }
    }

    public void openCrop(Uri source) {
        // Example: ratio 1.5 gives aspectX 100 and aspectY 150; ratio 1.234 gives aspectY 123
        // after the int cast.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(source, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 100);
        cropIntent.putExtra("aspectY", (int) (ratio * 100));
        cropIntent.putExtra("scaleUpIfNeeded", true);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCropFile)));
        getContext().startActivityForResult(cropIntent, 1004);
    }

    /**
     * 是否裁剪图片，默认为false，如果为true，图片返回为裁剪后图片
     * @param photoCut 是否裁剪
     */
    public void setPhotoCut(boolean photoCut) {
        this.photoCut = photoCut;
    }

    /**
     * 将本地图片 base64处理后，回调js方法
     * @param photoLocalPath 图片文件存储位置
     */
    private void uploadPhotoBase64Str(String photoLocalPath) {

        // If the compressed file does not exist nothing is sent to the page.
        File file = new File(photoLocalPath);
        if (file.exists()) {
            getCameraPhoto(ImageCacheUtils.encodeFileToBase64(photoLocalPath));
        }
    }

    /**
     * 将原图压缩，然后调用js接口方法
     * @param file 原始图片文件
     */
    private void lubanYasuo(File file) {
        // Compresses at quality 100 and, on success, sends the compressed file through
        // uploadPhotoBase64Str; on error only the stack trace is printed and the page gets no
        // callback.
        ImageCompressor.with(getContext())
                .load(file)
                .setQuality(100)
                .setCompressListener(new CompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        uploadPhotoBase64Str(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        e.printStackTrace();
                    }
                }).launch();    //启动压缩
    }

    /**
     * Wraps showGalleryOrStartCamera so mHandler can run it on the main looper.
     */
    class StartCameraRunnable implements Runnable{
        @Override
        public void run() {
            showGalleryOrStartCamera();
        }
    }

    private void showGalleryOrStartCamera() {
        // Action 0 shows a dialog that cannot be canceled by touch; item 0 opens the gallery and
        // item 1 the camera, while the cancel button only dismisses it and leaves the page without
        // a callback.
        if(action == action_defalut){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("选择图片");
            builder.setCancelable(false);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setItems(new String[]{"选择本地图片", "拍照"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // 本地图片
                        openAlbums();
                    } else if (which == 1) {
                        // 拍照
                        openCamera();
                    }
                    dialog.dismiss();
                }
            });
            builder.show();

        }else if(action == action_albums){
            openAlbums();
        }else if(action == action_camera){
            openCamera();
        }
    }

}
