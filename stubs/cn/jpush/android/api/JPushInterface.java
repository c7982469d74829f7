// Stand-in for the JPush SDK's entry point (a push service): it keeps this device's alias and tags and reports each
// tag and alias call to the app's JPushMessageReceiver (or the given TagAliasCallback); it shows no notifications and
// sends none of the service's other broadcasts.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static final String TAG = "JPush";
    /** Error codes: the service can't be reached in time; the device would hold too many tags. */
    private static final int TIMEOUT = 6002, TOO_MANY_TAGS = 6018;
    private static final int MAX_TAGS = 1000;

    private static String registrationId = "";
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<String>();

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "debug mode " + debug);
    }

    public static void init(Context context) {
        // Unlike the SDK, which receives the registration ID from the push server after
        // registering, this stub makes a random 32-character hex ID locally at once, so
        // getRegistrationID is filled as soon as init returns.
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        // No notification is shown by this stand-in.
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        int code = outcome(context, newTags);
        if (code == 0) {
            tags = new LinkedHashSet<String>(newTags);
        }
        report(context, true, new JPushMessage(sequence, code, null, newTags));
    }

    public static void deleteTags(Context context, int sequence, Set<String> oldTags) {
        int code = outcome(context, null);
        if (code == 0 && oldTags != null) {
            tags.removeAll(oldTags);
        }
        report(context, true, new JPushMessage(sequence, code, null, oldTags));
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        int code = outcome(context, null);
        if (code == 0) {
            alias = newAlias;
        }
        report(context, false, new JPushMessage(sequence, code, newAlias, null));
    }

    public static void deleteAlias(Context context, int sequence) {
        int code = outcome(context, null);
        if (code == 0) {
            alias = null;
        }
        report(context, false, new JPushMessage(sequence, code, null, null));
    }

    /** The older combined call: a null alias or tag set leaves that part as it is. */
    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
                                       final TagAliasCallback callback) {
        final int code = outcome(context, newTags);
        if (code == 0 && newAlias != null) {
            alias = newAlias;
        }
        if (code == 0 && newTags != null) {
            tags = new LinkedHashSet<String>(newTags);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, newAlias, newTags));
    }

    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
        Log.i(TAG, "notification opened: " + msgId + " rom " + romType);
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** The number on the app's launcher icon; shown by no launcher here, only logged. */
    public static void setBadgeNumber(Context context, int num) {
        Log.i(TAG, "badge number " + num);
    }

    public static void clearNotificationById(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /**
     * The stub fails a call only when there is no connected network or when more than 1000 tags
     * are given; unlike the SDK, it accepts any tag or alias text without checking its form or
     * length.
     */
    private static int outcome(Context context, Set<String> newTags) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return TIMEOUT;
        }
        return newTags != null && newTags.size() > MAX_TAGS ? TOO_MANY_TAGS : 0;
    }

    /** As the service does: a broadcast to the app's JPushMessageReceiver registered in the manifest. */
    private static void report(Context context, boolean tagOperation, JPushMessage message) {
        Log.i(TAG, (tagOperation ? "tags " : "alias ") + message.getSequence() + ": " + message.getErrorCode()
                + ", device alias " + alias + ", tags " + tags);
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_TAG_OPERATION, tagOperation);
        intent.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
