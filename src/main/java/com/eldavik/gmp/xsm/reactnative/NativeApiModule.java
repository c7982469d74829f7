/*
 * React Native bridge module that receives commands from JavaScript through callNative, a JSON
 * string with an "action" name and an optional "data" object, and runs the matching native task.
 * Replies go back through the Callback passed with each call: some actions answer at once, the
 * school-list actions answer from a thread-pool task via runOnUiQueueThread, and CheckUpdate and
 * CompressPhoto answer from listeners. State shared across calls is the lazily created request
 * object mRequest and the school database wrapper mSchoolDao made in the constructor. getConstants
 * and getName expose fixed values and the module name to the JavaScript side.
 */
package com.eldavik.gmp.xsm.reactnative;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.cloudapp.CloudAppInfo;
import com.eldavik.gmp.xsm.commonlib.utils.NetworkUtils;
import com.eldavik.gmp.xsm.entity.GetSchoolListInfoResult;
import com.eldavik.gmp.xsm.entity.LoginUserResult;
import com.eldavik.gmp.xsm.greendao.entity.SchoolEntity;
import com.eldavik.gmp.xsm.image.PhotoActivity;
import com.eldavik.gmp.xsm.image.ThumbViewInfo;
import com.eldavik.gmp.xsm.net.BaseLoginServiceRequest;
import com.eldavik.gmp.xsm.push.PushUtils;
import com.eldavik.gmp.xsm.push.entity.JPushTagEntity;
import com.eldavik.gmp.xsm.update.entity.UpdaterResult;
import com.eldavik.gmp.xsm.webview.WebViewActivity;
import com.zbar.lib.zxing.client.android.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import unnamed.ActivityTracker;
import unnamed.ApiUrls;
import unnamed.AppPrefs;
import unnamed.AppUpdater;
import unnamed.CacheUtils;
import unnamed.CompressListener;
import unnamed.ImageCompressor;
import unnamed.Logger;
import unnamed.SchoolSqliteDatabase;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;
import unnamed.WalletUtils;

/** 与React Native对接的接口集合 */
public class NativeApiModule extends ReactContextBaseJavaModule {
    private static final String TAG = "NativeApiModule";
    /**
     * Created on the first deviceInfo or getServiceInfo call and reused afterward; it is only read
     * for device and service info.
     */
    private BaseLoginServiceRequest mRequest;
    private final ReactApplicationContext context;
    /**
     * One database wrapper per module, used by all three school-list actions from thread-pool
     * tasks.
     */
    private final SchoolSqliteDatabase mSchoolDao;

    public NativeApiModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
        mSchoolDao = new SchoolSqliteDatabase();
    }

    /**
     * 处理RN发来的指令，action为包含action和data的JSON字符串
     */
    @ReactMethod
    public void callNative(String action, final Callback callback) {
        Logger.log("收到RN指令：" + action);
        // act and data start as empty values so that input failing to parse falls through to the
        // default branch instead of matching an action.
        String act = "";
        JSONObject data = new JSONObject();
        try {
            JSONObject jsonObject = JSONObject.parseObject(action);
            act = jsonObject.getString("action");
            String dataStr = jsonObject.getString("data");
            // Checking the raw string first keeps data as the empty object when the key is absent
            // or empty, so later data.get calls do not run on null.
            if (!TextUtils.isEmpty(dataStr)) {
                data = jsonObject.getJSONObject("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (act) {
            case "setUserInfo":
                Logger.log("setUserInfo");
                try {
                    // The user arrives as a nested JSON string mapped onto LoginUserResult; the
                    // stored user info, the wallet account (keyed by the user id as text) and the
                    // token are then updated in that order.
                    LoginUserResult rs = JSON.parseObject(data.getString("user"), LoginUserResult.class);
                    AppPrefs.setUserInfo(rs);
                    WalletUtils.initAccount(context, String.valueOf(rs.getUserId()));
                    AppPrefs.setToken(rs.getToken());
                } catch (JSONException e) {
                    Logger.log("修改用户信息出现异常：" + e.toString());
                }

                break;
            case "deviceInfo":
                // Both info actions create the same anonymous request on demand; its overrides
                // return empty values because only deviceInfo() and toJsonString() are read from
                // it.
                if (mRequest == null) {
                    mRequest = new BaseLoginServiceRequest() {
                        @Override
                        public String getrequestMethod() {
                            return null;
                        }

                        @Override
                        protected String getServiceData() {
                            return "";
                        }

                        @Override
                        protected JSON getDataValue() {
                            return new JSONObject();
                        }
                    };
                }
                Logger.log("DeviceInfo==" + mRequest.deviceInfo());
                callback.invoke(mRequest.deviceInfo());
                break;
            case "getServiceInfo":
                if (mRequest == null) {
                    mRequest = new BaseLoginServiceRequest() {
                        @Override
                        public String getrequestMethod() {
                            return null;
                        }

                        @Override
                        protected String getServiceData() {
                            return "";
                        }

                        @Override
                        protected JSON getDataValue() {
                            return new JSONObject();
                        }
                    };
                }
                Logger.log("getServiceInfo=" + mRequest.toJsonString());
                callback.invoke(mRequest.toJsonString());
                break;
            case "openNativeView": //跳转到原生RN插件页面
                try {
                    // No activity is started here: the page name and open type are sent as a local
                    // broadcast with action action_open_native_page, which only receivers
                    // registered in this app process see.
                    String pageName = data.getString("page");
                    String type = data.getString("type");
                    Logger.log("收到跳转原生RN指令: pageName=" + pageName + " type=" + type);
                    Intent intent = new Intent();
                    intent.setAction("action_open_native_page");
                    intent.putExtra("key_native_page_name", pageName);
                    intent.putExtra("key_open_page_type", type);
                    LocalBroadcastManager.getInstance(SystemApplication.getAppContext()).sendBroadcast(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "openWebView":
                String url = data.getString("url");
                Logger.log("openWebView url=" + url);
                // An empty or missing url is ignored; otherwise WebViewActivity opens it with an
                // empty title.
                if (!TextUtils.isEmpty(url)) {
                    WebViewActivity.start(context, "", url);
                }
                break;

            case "openSubApp":
                JSONObject app = data.getJSONObject("app");
                // The app object is serialized again and parsed into CloudAppInfo, which
                // ActivityTracker then opens.
                CloudAppInfo info = JSON.parseObject(app.toJSONString(), CloudAppInfo.class);
                ActivityTracker.getInstance().openSubApp(info);
                break;
            // pageDismiss falls through to pageBack, so both close the topmost activity.
            case "pageDismiss":
            case "pageBack": //关闭当前最上层页面
                SystemApplication.finishTopActivity();
                break;
            case "loginOut": //登出当前用户
                // Logout is carried out by whatever listens for the action_login_out local
                // broadcast; this module only sends it.
                Intent logoutIntent = new Intent();
                logoutIntent.setAction("action_login_out");
                LocalBroadcastManager.getInstance(SystemApplication.getAppContext()).sendBroadcast(logoutIntent);
                break;

            case "clearCache":
                clearCache();
                break;

            case "AllSchoolList":
                // data is reassigned inside the try block, so it is not effectively final; copying
                // it to schoolData lets the lambda capture it.
                JSONObject schoolData = data;
                ThreadPoolManager.executeSerially(() -> {
                    // The whole data object is the sync payload: add entries are inserted, update
                    // entries are updated, and maxTime, a decimal string, is stored as the new
                    // last-sync time.
                    GetSchoolListInfoResult result = JSONObject.parseObject(schoolData.toJSONString(), GetSchoolListInfoResult.class);
                    Logger.log("GetSchoolListInfoResult=" + result.toString());
                    // With no data section the task returns without invoking the callback.
                    if (result.getData() == null) {
                        return;
                    }
                    if (result.getData().getAdd() != null && result.getData().getAdd().size() > 0) {
                        List<SchoolEntity> addList = result.getData().getAdd();
                        mSchoolDao.insertSchools(addList);
                    }
                    if (result.getData().getUpdate() != null && result.getData().getUpdate().size() > 0) {
                        List<SchoolEntity> addList = result.getData().getUpdate();
                        mSchoolDao.updateSchools(addList);
                    }
                    if (!TextUtils.isEmpty(result.getData().getMaxTime())) {
                        mSchoolDao.saveLastTime(Long.parseLong(result.getData().getMaxTime()));
                    }
                    Logger.log("查询all：" + JSON.toJSON(mSchoolDao.getAllSchools()).toString());
                    // The reply is the full school table read after the writes, serialized as a
                    // JSON array string and delivered on the React UI queue thread.
                    context.runOnUiQueueThread(() -> callback.invoke(JSON.toJSON(mSchoolDao.getAllSchools()).toString()));
                });
                break;
            case "SchoolListByKey":
                // key is read on the calling thread; the search runs in the pool and the matching
                // schools come back as a JSON array string.
                String key = data.getString("key");
                ThreadPoolManager.executeSerially(() -> {
                    List<SchoolEntity> headerSchools = mSchoolDao.searchSchools(key);
                    context.runOnUiQueueThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log("模糊搜索：" + JSON.toJSON(headerSchools).toString());
                            callback.invoke(JSON.toJSON(headerSchools).toString());
                        }
                    });
                });
                break;
            case "SchoolListUpdateTime":
                ThreadPoolManager.executeSerially(new Runnable() {
                    @Override
                    public void run() {
                        // The stored last-sync time is sent back as its decimal text, so 42
                        // becomes "42".
                        long lastTime = mSchoolDao.getLastTime();
                        Logger.log("lastTime=" + lastTime);
                        context.runOnUiQueueThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.invoke(lastTime + "");
                            }
                        });
                    }
                });
                break;
            case "NetInfo":
                // The reply is {"NET":true} or {"NET":false}, taken from
                // NetworkUtils.isNetworkAvailable().
                JSONObject object = new JSONObject();
                object.put("NET", NetworkUtils.isNetworkAvailable());
                callback.invoke(object.toJSONString());
                Logger.log("网络是否可用：" + NetworkUtils.isNetworkAvailable());
                break;

            case "JPushTags":
                // The data object maps onto JPushTagEntity, whose alias and tags are then
                // registered through PushUtils.initUserTags.
                JPushTagEntity entity = JSONObject.parseObject(data.toJSONString(), JPushTagEntity.class);
                if (entity != null) {
                    PushUtils.initUserTags(context, entity.getAlia(), entity.getTags());
                }
                break;
            case "CheckUpdate":
                // One result object is shared by the three listener methods; each sets update to
                // true or false and sends it, so an error reports the same as no update.
                JSONObject checkResult = new JSONObject();
                AppUpdater.getInstance().checkUpdate(false, context.getCurrentActivity(),
                        new AppUpdater.UpdateCallback() {
                            @Override
                            public void onUpdateAvailable(UpdaterResult updaterResult) {
                                Logger.log("有更新");
                                checkResult.put("update", true);
                                callback.invoke(checkResult.toJSONString());
                            }

                            @Override
                            public void onNoUpdate() {
                                Logger.log("没有更新");
                                checkResult.put("update",false);
                                callback.invoke(checkResult.toJSONString());
                            }

                            @Override
                            public void onError(String errorMessage) {
                                checkResult.put("update",false);
                                callback.invoke(checkResult.toJSONString());
                            }
                        });
                break;

            case "openPhotoBrower":
                // Expects clickIndex, an imageArray of image addresses and an imageLocationArray
                // holding x, y, width and height for each image in the same order.
                int clickIndex = data.getInteger("clickIndex");
                JSONArray imageArray = data.getJSONArray("imageArray");
                ArrayList<ThumbViewInfo> picUrls = new ArrayList<>();
                for (String orginImg : imageArray.toJavaList(String.class)) {
                    picUrls.add(new ThumbViewInfo(orginImg));
                }
                JSONArray imageLocationArray = data.getJSONArray("imageLocationArray");
                // The loop runs over the image count, so imageLocationArray needs at least that
                // many entries.
                for (int i = 0; i < picUrls.size(); i++) {
                    JSONObject obj = imageLocationArray.getJSONObject(i);
                    int x = obj.getInteger("x");
                    int y = obj.getInteger("y");
                    int width = obj.getInteger("width");
                    int height = obj.getInteger("height");
                    // Position and size become a Rect by edges: x=10, y=20, width=100, height=50
                    // gives left 10, top 20, right 110, bottom 70.
                    Rect rect = new Rect(x, y, x + width, y + height);
                    picUrls.get(i).setRect(rect);
                }
                PhotoActivity.start(context, picUrls, clickIndex);

                break;
            case "CompressPhoto":
                JSONArray photoArray = data.getJSONArray("photoArray");
                Logger.log("要压缩的图片数组为：" + photoArray.toJSONString());
                // Each entry of photoArray is parsed as a URI string to feed the compressor.
                List<Uri> list = new ArrayList<>();
                for (int i = 0; i < photoArray.size(); i++) {
                    list.add(Uri.parse(photoArray.getString(i)));
                }
                // Results gather across listener calls in the order the listener reports them; a
                // failure adds an empty string so the count still reaches the input size, and the
                // callback is invoked when it does.
                JSONArray newPhotoArray = new JSONArray();
                ImageCompressor.with(context)
                        .setCompressLevel(3)
                        .ignoreBelow(100)
                        .load(list)
                        .setCompressListener(new CompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // The size is logged in whole kilobytes by integer division, so
                                // 250000 bytes logs as 244KB.
                                Logger.log("压缩完成后大小：" + file.length() / 1024 + "KB -- Uri:" + Uri.fromFile(file).toString());
                                newPhotoArray.add(Uri.fromFile(file).toString());
                                if (newPhotoArray.size() == photoArray.size()) {
                                    callback.invoke(newPhotoArray.toJSONString());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.log("压缩出错自--" + e.getMessage());
                                newPhotoArray.add("");
                                if (newPhotoArray.size() == photoArray.size()) {
                                    callback.invoke(newPhotoArray.toJSONString());
                                }
                            }
                        })
                        .launch();
                break;
            default:
                // Unknown actions, including the empty action left after a parse failure, are only
                // logged and the callback is not invoked.
                Log.d(TAG, "无法识别的action " + act);
                break;
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // React Native reads these constants when it sets up the module and exposes them to
        // JavaScript as fixed values; nativeVersion and nativeVersionCode are literal strings,
        // while serviceIp and screenHeight come from ApiUrls and ScreenUtils.
        Map<String, Object> constants = new HashMap<>();
        constants.put("nativeVersion", "1.0.2");
        constants.put("nativeVersionCode", "22102101");
        constants.put("serviceIp", ApiUrls.getServerUrl());
        constants.put("screenHeight", ScreenUtils.getScreenHeight(SystemApplication.getAppContext()));
        return constants;
    }

    /** 清除缓存并提示 */
    private void clearCache() {
        CacheUtils.clearAll(context);
        ToastUtil.showToast(context, "已清除缓存");
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, as in
        // NativeModules.NativeApiCollection.callNative.
        return "NativeApiCollection";
    }
}
