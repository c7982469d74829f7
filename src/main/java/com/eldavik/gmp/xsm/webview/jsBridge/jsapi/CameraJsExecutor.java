/*
 * Lets a page get a photo, picked from the album or taken with the camera and optionally cropped,
 * returned as a Base64 string through wanxiao.cameraPhotoCallBack. getMethodValue parses options
 * from its JSON parameter into fields, then posts StartCameraRunnable. That runnable shows a
 * chooser, opens the album, or opens the camera after a permission check. Results come back
 * through onActivityResult under request codes 95 for the album, 96 for the camera and 94 for the
 * crop. Uncropped images go through ImageCompressor before returnPhoto encodes them, and cropped
 * output is saved again as JPEG and encoded directly.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.xsm.commonlib.webview.js.JSResData;
import com.eldavik.gmp.xsm.commonlib.webview.js.ResultIntent;
import com.zbar.lib.premission.PermissionListener;
import com.zbar.lib.premission.PermissionsUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import unnamed.CompressListener;
import unnamed.DeviceInfo;
import unnamed.ImageCacheUtils;
import unnamed.ImageCompressor;
import unnamed.ImageFileUtils;
import unnamed.JsBridgeBinder;

/**
 * 拍照 或 从相册中选择照片
 * 
 */
public class CameraJsExecutor extends JsBridgeBinder {

    // 从相机获取图片
    public static final int action_camera = 2;
    // 从相册获取图片
    public static final int action_albums = 1;
    // 默认选择方式
    public static final int action_defalut = 0;

    public static final String METHOD_GET_CAMERAPHOTO = "getCameraPhoto";

    // 相机图片存放路径
    private String photoPath;
    // 是否需要裁切
    private boolean photoCut = false;
    /**
     * Height-to-width factor for cropping; startPhotoZoom derives aspectY and outputY from it, so
     * 1.5 gives an aspect of 100:150 and an output of 200x300.
     */
    private float ratio = 1;
    /**
     * 0 shows the chooser, 1 opens the album and 2 opens the camera; any other value makes
     * showPickerDialog do nothing.
     */
    private int photoAction = action_defalut;
    /**
     * Bound to the Looper of the thread that constructed this executor; the picker and the JS
     * photo callback both run through it.
     */
    private Handler handler = new Handler();
    /**
     * Static, so every instance shares it. createPhotoFile replaces it each time a picker opens,
     * and all later cache paths come from the newest value.
     */
    private static String photoUuid;

    public CameraJsExecutor(WebView webView) {
        super(webView);
    }

    public void setPhotoCut(boolean photoCut) {
        this.photoCut = photoCut;
    }

    @Override
    protected String getMethodValue(Context activity, String methodName, String parameter) {
        // 当JS调用Android方法时，会调用到这个方法
        if (methodName.equals(METHOD_GET_CAMERAPHOTO)) {
            // A blank parameter skips the picker, but the success result below is still returned.
            if (!TextUtils.isEmpty(parameter.trim())) {
                // Reset first so that a call without "action" falls back to the chooser. photoCut
                // and ratio are not reset, so they keep earlier values when their keys are absent.
                photoAction = action_defalut;
                JSONObject json = JSONObject.parseObject(parameter);
                if (json.containsKey("isCrop")) {
                    // Any nonzero isCrop turns cropping on.
                    if (json.getIntValue("isCrop") == 0) {
                        setPhotoCut(false);
                    } else {
                        setPhotoCut(true);
                    }
                }
                if (json.containsKey("ratio")) {
                    ratio = json.getFloatValue("ratio");
                }
                if (json.containsKey("action")) {
                    photoAction = json.getIntValue("action");
                }
                // Deferred through the handler, so this method returns before any dialog or
                // activity appears.
                handler.post(new StartCameraRunnable());
            }
        } else {
            throw new UnsupportedOperationException("not found method: " + methodName);
        }
        // This result only acknowledges the call with code 0 and echoes the parameter; the photo
        // itself arrives later through getCameraPhoto.
        JSResData mResult = new JSResData();
        mResult.setCode_(0);
        mResult.setResult_(true);
        mResult.setData(parameter);
        mResult.setMessage_("接口getCameraPhoto调用成功！");
        return mResult.toString();
    }

    /**
     * 把图片回传给JS
     */
    public void getCameraPhoto(String img) {
        // 这里是Android调用JS方法

        this.getWebView().loadUrl(String.format("javascript:wanxiao.cameraPhotoCallBack('%s')", img));
    }

    /**
     * Lets getMethodValue run showPickerDialog later through the handler.
     */
    class StartCameraRunnable implements Runnable {

        @Override
        public void run() {
            showPickerDialog();
        }
    }

    /**
     * 显示选择对话框
     */
    private void showPickerDialog() {
        if (photoAction == action_defalut) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("选择图片");
            // Not cancelable, so the dialog closes only through the cancel button or by choosing
            // an item.
            builder.setCancelable(false);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Item 0 opens the album and item 1 goes through the camera permission check; both
            // choices dismiss the dialog.
            builder.setItems(new String[]{"选择本地图片", "拍照"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // 从本地选取
                        openAlbum();
                    } else if (which == 1) {
                        // 拍照
                        requestCameraPermission();
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (photoAction == action_albums) {
            openAlbum();
        } else if (photoAction == action_camera) {
            requestCameraPermission();
        }
    }

    // 打开相册
    private void openAlbum() {
        // The album intent is not given this file. Creating it refreshes photoUuid, and
        // onActivityResult rebuilds photoPath from that value to use as the crop output.
        File photoFile = createPhotoFile();
        photoPath = photoFile.getPath();

        ResultIntent intent = new ResultIntent(CameraJsExecutor.class);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("JsExecutor_key", intent.getTargetClass().getName());
        // Request code 95 selects the album branch in onActivityResult.
        getContext().startActivityForResult(intent, 95);
    }

    // 打开相机
    private void openCamera() {
        ResultIntent cameraIntent = new ResultIntent(CameraJsExecutor.class, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its image to this file, and onActivityResult later finds it again
        // through photoUuid.
        File photoFile = createPhotoFile();
        Uri photoUri = Uri.fromFile(photoFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 96 selects the camera branch in onActivityResult.
        getContext().startActivityForResult(cameraIntent, 96);
    }

    @Override
    public void onActivityResult(int requsetCode, int resultCode, Intent data) {
        // Rebuilt from photoUuid before any branch runs, so branch 94 decodes the same file that
        // startPhotoZoom named as the crop output.
        photoPath = getLargePhotoPath();
        switch (requsetCode) {
            case 96:
                if (resultCode == Activity.RESULT_OK) {

                    if (photoCut) {
                        try {
                            // 剪切图片
                            Uri uri = Uri.fromFile(new File(ImageCacheUtils.getLargeCachePath(photoUuid)));
                            startPhotoZoom(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 压缩图片
                        Uri uri = Uri.fromFile(new File(ImageCacheUtils.getLargeCachePath(photoUuid)));
                        String path = uri.getPath();
                        compressImagePath(path);
                    }
                } else {
                    // On cancel or failure, the camera's target file is deleted.
                    ImageCacheUtils.deleteFile(getLargePhotoPath());
                }
                break;
            case 95:
                if (resultCode == Activity.RESULT_OK) {
                    // From KitKat on, the picked URI's path is split on ':'. A second segment is
                    // treated as an id and resolved with getImagePathById; otherwise the URI is
                    // resolved directly. For example, "/document/image:42" yields the id "42".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Uri fileUri = data.getData();
                        String[] idStrs = fileUri.getPath().split(":");
                        if (idStrs.length < 2) {
                            // With no id segment, the crop uses the returned URI as it is.
                            if (photoCut) {
                                startPhotoZoom(data.getData());
                            } else {
                                String path = ImageCacheUtils.getImagePathFromUri(getContext(), fileUri);
                                compressImagePath(path);
                            }

                        } else {
                            String id = idStrs[1];
                            if (photoCut) {
                                // With an id, the crop is given a file URI built from the resolved
                                // path.
                                File imageStoref = new File(ImageCacheUtils.getImagePathById(getContext(), id));
                                Uri b_uri = Uri.fromFile(imageStoref);
                                startPhotoZoom(b_uri);
                            } else {
                                String path = ImageCacheUtils.getImagePathById(getContext(), id);
                                compressImagePath(path);
                            }
                        }
                    } else {
                        Uri fileUri = data.getData();
                        if (photoCut) {
                            startPhotoZoom(fileUri);
                        } else {
                            String path = ImageCacheUtils.getImagePathFromUri(getContext(), fileUri);
                            compressImagePath(path);
                        }
                    }
                }

                break;
            case 94:
                // A non-OK result, or a crop that left no readable image, sends nothing to the
                // page.
                if (resultCode != Activity.RESULT_OK) break;
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                // 裁剪没有输出图片时不回传
                if (bitmap == null) break;
                String imgName = System.currentTimeMillis() + "";
                // Saved at JPEG quality 80 in the photo folder under the image cache, named by the
                // current time in milliseconds, so each crop gets a new file.
                String savePath = DeviceInfo.getExternalStoragePath() + DeviceInfo.IMAGE_CACHE_DIR + "photo"
                        + File.separator + imgName + ".jpg";
                File file = new File(savePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(new File(savePath));
                    // 把处理过的图片存放到缓存去
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is flushed and closed in finally, and IO errors are only printed.
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Sent directly rather than through the handler, so the JS call runs on the thread
                // that delivered onActivityResult.
                if (file.exists()) {
                    String imgStr = ImageCacheUtils.encodeFileToBase64(savePath);
                    getCameraPhoto(imgStr);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 压缩图片
     */
    private void compressImage(File file) {
        // Only onSuccess continues the flow, passing the compressed file to returnPhoto. Errors
        // are only printed, so the page then gets no callback.
        ImageCompressor.with(getContext()).load(file).setThreshold(100).setListener(new CompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(File file) {
                returnPhoto(file.getPath());
            }
        }).launch();
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 100);
        // The aspect ratio is 100 wide by 100 times ratio high, truncated to an int.
        intent.putExtra("aspectY", (int) (100 * ratio));
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        // outputY is twice the truncated aspectY, so the 200-pixel-wide output keeps the same
        // proportions as the aspect.
        intent.putExtra("outputY", ((int) (100 * ratio)) * 2);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("scale", true);
        // When photoPath is set, the crop activity is asked to write its result there, which is
        // where branch 94 reads it back.
        if (!TextUtils.isEmpty(photoPath)) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        }
        // Request code 94 selects the crop branch in onActivityResult.
        getContext().startActivityForResult(intent, 94);

    }

    // 创建保存的图片文件
    private File createPhotoFile() {
        // A new id on every call, so onActivityResult always resolves its paths from the most
        // recent picker.
        photoUuid = UUID.randomUUID().toString();
        File photoFile = new File(getLargePhotoPath());
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }
        return photoFile;
    }

    private String getLargePhotoPath() {
        // The path is the external storage path, IMAGE_CACHE_DIR, "large_", photoUuid and ".jpeg"
        // joined with no added separator, so any separator comes from the DeviceInfo values.
        return String.format("%s%s%s%s%s", DeviceInfo.getExternalStoragePath(), DeviceInfo.IMAGE_CACHE_DIR,
                "large_", photoUuid, ".jpeg");
    }

    /**
     * 压缩图片路径
     */
    private void compressImagePath(String path) {
        File file = new File(path);
        compressImage(file);
    }

    /**
     * 返回JS照片
     *
     * @param result 文件地址
     */
    private void returnPhoto(String result) {
        // A missing file is dropped silently. Base64 encoding runs on the calling thread, and only
        // the JS call is posted to the handler.
        if (new File(result).exists()) {
            final String encoded = ImageCacheUtils.encodeFileToBase64(result);
            handler.post(new Runnable() {
                public void run() {
                    getCameraPhoto(encoded);
                }
            });
        }
    }

    /**
     * 请求CAMERA权限
     */
    private void requestCameraPermission() {
        // With the permission already held, the camera opens at once. Otherwise it opens only
        // after the grant, and a denial does nothing.
        if (PermissionsUtil.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            PermissionsUtil.requestPermission(getContext(), new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    openCamera();
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                }
            }, Manifest.permission.CAMERA);
        }
    }

    @Override
    public String getBinderName() {
        return "wanxiao_camera";
    }

    /**
     * Shows a progress dialog and compresses the image at params[0] in the background with
     * ImageFileUtils.compressImage and the value 700. It passes the result to returnPhoto and
     * closes the dialog in onPostExecute.
     */
    class CompressJPEGAsync extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("努力加载中，请稍候…", false);
        }

        protected Integer doInBackground(String... params) {
            String compressImage = ImageFileUtils.compressImage(params[0], 700);
            // returnPhoto posts the WebView call to the handler, so calling it from the background
            // thread keeps that call off this thread.
            returnPhoto(compressImage);
            return null;
        }

        protected void onPostExecute(Integer result) {
            closeProgressDialog();
            super.onPostExecute(result);
        }

    }
}
