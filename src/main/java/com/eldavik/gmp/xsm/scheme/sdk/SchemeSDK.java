/*
 * Turns a SchemeParameter into an action in one of two ways. sendScheme attaches the manifest
 * access key and broadcasts the map to other apps. open checks the host and, for the WANXIAO type,
 * looks up the page name through the PageProvider and starts that activity in this app's package,
 * copying each map entry as an extra. The context and provider set here are shared by both paths.
 */
package com.eldavik.gmp.xsm.scheme.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.eldavik.gmp.xsm.scheme.sdk.Const.SchemeType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 协议请求处理。主要处理发送调用第三方APP的广播、跳转APP本地分支页面
 *
 */
public class SchemeSDK {

    private final String tag = "SchemeSDK";
    /**
     * May be an Activity or the application; the type decides whether NEW_TASK is added when
     * starting activities.
     */
    private Context context;
    /**
     * Must be set before open, or openLocalActivity only logs and returns.
     */
    private PageProvider pageProvider;

    public SchemeSDK(Context context) {
        super();
        this.context = context;
    }

    /**
     * 设置页面数据提供服务
     */
    public void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
    }

    public void sendScheme(SchemeParameter parameter) {
        // A missing access key makes this return quietly, with only a warning in the log.
        if (parameter == null) {
            throw new IllegalArgumentException("SchemeParameter is required!");
        }

        String accessKey = getAccessKey();
        if (TextUtils.isEmpty(accessKey)) {
            Log.w(tag, "请在'Manifest'文件中配置访问key信息");
            return;
        } else {
            Log.d(tag, "accessKey configured");
        }

        // An HTTP parameter passes the key check and then does nothing here.
        if (parameter.getSchemeType() == SchemeType.WANXIAO) {
            // Writes into the parameter's own map; see addParameter for the duplicate rule.
            parameter.addParameter(SchemeParameter.ATTR_ACCESS_KEY, accessKey);

            Intent i = new Intent("com.walkersoft.eden.action.INVOKE");
            if (!(context instanceof Activity)) {// 被外部调用需要这个标识的
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Android 3.1 增强了 Intent 安全机制，在 Intent 被广播的时候不包含已停止的 Package
            // 解决方案是加入FLAG_INCLUDE_STOPPED_PACKAGES这个Flag
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            // The map goes as one Serializable extra named "datas".
            i.putExtra("datas", parameter.getParameters());
            context.sendBroadcast(i);
            Log.d(tag, "发送了一个调用第三方APP的广播：");
        }
    }

    /**
     * 读取访问的AccessKey
     */
    private String getAccessKey() {
        if (context == null) {
            throw new IllegalStateException("context is required!");
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getString("com.walkersoft.eden.scheme.API_KEY");
            }
        } catch (NameNotFoundException e) {
            Log.e(tag, "未找到包名: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 处理协议内部页面跳转
     */
    public void open(SchemeParameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("SchemeParameter is required!");
        }

        // Searches the whole URL, not just its host; the default host always matches.
        if (parameter.getUrl().indexOf(Const.DEFAULT_HOST) < 0) {
            throw new IllegalStateException("scheme内部未匹配的页面访问："
                    + parameter.getUrl());
        }

        if (parameter.getSchemeType() == SchemeType.HTTP) {
            openHttpUrl(parameter.getUrl(), parameter.getParameters());
        } else if (parameter.getSchemeType() == SchemeType.WANXIAO) {
            openLocalActivity(parameter.getParameters());
        }
    }


    /**
     * 打开APP内部指定的网络页面。
     */
    private void openHttpUrl(String url, Map<String, Object> parameter) {
        throw new UnsupportedOperationException("未实现的代码");
    }

    /**
     * 在APP内打开指定的Activity。
     */
    private void openLocalActivity(HashMap<String, Object> parameter) {
        // The key is "page" because SchemeTransferActivity copied every query parameter, that one
        // included, into this map.
        String page = (String) (parameter.get(SchemeParameter.ATTR_PAGE));
        if (TextUtils.isEmpty(page)) {
            Log.i(tag, "未找到page参数，无法打开页面");
            return;
        }

        if (pageProvider == null) {
            Log.i(tag, "pageProvider未设置，没有提供页面数据源");
            return;
        }

        try {
            // An unregistered page throws the checked exception caught by the outer catch; the
            // inner catch handles failures to build or start the intent.
            String activityName = this.pageProvider.findActivity(page);
            String packageName = getAppPackageName(context);
            try {
                // Binds the intent to this app's own package, so only its own activities can be
                // started this way.
                ComponentName name = new ComponentName(packageName, activityName);
                Intent i = new Intent();
                i.setComponent(name);

                // The target receives every map entry, page and data included, as a separate
                // extra.
                putParameters(i, parameter);

                if (context instanceof Activity) {
                    context.startActivity(i);
                } else {//由外部调用时需要使用新任务处理
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(tag, "openLocalActivity failed: '" + activityName + "', " + e.getMessage());
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将跳转参数对象转换为intent能够识别的参数
     */
    private void putParameters(Intent i, HashMap<String, Object> parameter) {
        // A null value is skipped. Integer 3 becomes an int extra, readable with getIntExtra.
        // Types other than the listed ones are cast to Serializable, and a value that is not
        // Serializable throws ClassCastException, which the inner catch in openLocalActivity logs.
        if (parameter == null) {
            return;
        }
        Iterator<Entry<String, Object>> it = parameter.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, Object> entry = it.next();
            Object obj = entry.getValue();
            if (obj == null)
                continue;

            if (obj instanceof String) {
                i.putExtra(entry.getKey(), obj.toString());
            } else if (obj instanceof Boolean) {
                i.putExtra(entry.getKey(), Boolean.parseBoolean(obj.toString()));
            } else if (obj instanceof Integer) {
                i.putExtra(entry.getKey(), Integer.parseInt(obj.toString()));
            } else if (obj instanceof Long) {
                i.putExtra(entry.getKey(), Long.parseLong(obj.toString()));
            } else if (obj instanceof Float) {
                i.putExtra(entry.getKey(), Float.parseFloat(obj.toString()));
            } else if (obj instanceof Double) {
                i.putExtra(entry.getKey(), Double.parseDouble(obj.toString()));
            } else if (obj instanceof Parcelable) {
                i.putExtra(entry.getKey(), (Parcelable) obj);
            } else {// Serializable
                i.putExtra(entry.getKey(), (Serializable) obj);
            }
        }
    }

    /**
     * 获取包名
     */
    private static final String getAppPackageName(Context context) {
        // Asks PackageManager for this context's own package and returns null only if that lookup
        // throws.
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
