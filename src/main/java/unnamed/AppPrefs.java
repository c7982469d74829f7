/*
 * Wraps one PreferenceStore in static accessors that persist login state, tokens, the user
 * profile, update flags, location, splash-screen data and version codes as key-value pairs. init
 * must run before any getter or setter, because every accessor goes through the static prefs field
 * and would throw a NullPointerException while it is null. Most values are plain strings, ints or
 * flags read back with a fixed default. The user profile and the update red-dot are stored as
 * fastjson text, and the user profile is also held in memory in cachedUserInfo.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.xsm.entity.LoginUserResult;
import com.eldavik.gmp.xsm.update.entity.UpdateRedDot;

import java.util.Arrays;
import java.util.List;

/**
 * 应用设置信息
 */
public class AppPrefs {
    /**
     * Shared by every accessor; it stays null until init is called, and a second init call
     * replaces it with a store built from the new context.
     */
    private static PreferenceStore prefs;

    public static void init(Context context) {
        prefs = new PreferenceStore(context);
    }

    public static final String MESSAGE_TEXT = "给校园卡充值的APP，还能给女神点赞，你造吗？戳戳戳下载";

    /**
     * Each constant is the storage key for one value; changing a key's text makes anything saved
     * under the old text unreachable.
     */
    private static final String LOGIN_NAME_KEY = "key_login_name";
    private static final String LOGIN_MODE_KEY = "key_login_mode";
    private static final String MAX_TIME_KEY = "key_max_time";
    private static final String CHARGE_SUCCESS_DIALOG_KEY = "key_charge_sucess_dialog";
    private static final String CHARGE_SUCCESS_DIALOG_PHOTO_TIME_KEY = "key_charge_sucess_dialog_photo_time";
    private static final String USER_INFO_KEY = "KEY_USER_INFO";
    private static final String ECARD_LOGIN_INFO_KEY = "KEY_ECARD_LOGIN_INFO";
    private static final String SCHOOL_INFO_KEY = "KEY_SCHOOL_INFO";
    private static final String CHARGE_SUCCESS_BANNER_KEY = "key_charge_success_banner";
    private static final String CHARGE_SUCCESS_BANNER_PHOTO_TIME_KEY = "key_charge_sucess_banner_photo_time";
    private static final String ECARD_SERVER_STATE_KEY = "key_ecard_server_state";
    private static final String ECARD_SERVER_PHOTO_TIME_KEY = "key_ecard_server_photo_time";
    private static final String PAY_SUCCESS_DIALOG_COUNT_KEY = "key_pay_success_dialog_count";
    private static final String PAY_SUCCESS_DIALOG_DATE_KEY = "key_pay_success_dialog_date";
    private static final String SESSION_KEY = "key_session";
    private static final String HOLD_HARMLESS_DIALOG_KEY = "key_hold_harmless_dialog";
    private static final String IS_SHOW_YUYIN_KEY = "key_is_show_yuyin";

    private static final String TOKEN_KEY = "key_token";
    private static final String IS_LOGIN_KEY = "key_is_login";
    private static final String GUIDE_IS_SHOW_KEY = "key_guide_is_show";
    private static final String UPDATE_INFO_KEY = "key_update_info";
    private static final String UPDATE_RED_DOT_KEY = "key_update_red_dot";
    private static final String LATITUDE_KEY = "key_latitude";
    private static final String LONGITUDE_KEY = "key_longitude";
    private static final String SPLASH_PHOTO_TIME_KEY = "key_splash_photo_time";
    private static final String SPLASH_SCREEN_KEY = "key_splash_screen";
    private static final String SPLASH_SCREEN_LIST_KEY = "key_splash_screen_list";
    private static final String RN_VERSION_CODE_KEY = "key_rn_version_code";
    private static final String APP_VERSION_CODE_KEY = "key_app_version_code";
    private static final String IS_UPDATE_USER_INFO_KEY = "key_is_update_user_info";
    private static String IS_SHOW_IMAGE_KEY = "key_is_show_image";

    public static void setLoginName(String loginName) {
        prefs.putString(LOGIN_NAME_KEY, loginName);
    }

    public static String getLoginName() {
        return prefs.getString(LOGIN_NAME_KEY, "");
    }

    public static void setToken(String token) {
        prefs.putString(TOKEN_KEY, token);
    }

    public static String getToken() {
        return prefs.getString(TOKEN_KEY, "");
    }

    public static void setLogin(boolean isLogin) {
        prefs.putBoolean(IS_LOGIN_KEY, isLogin);
    }

    public static boolean isLogin() {
        return prefs.getBoolean(IS_LOGIN_KEY, false);
    }

    public static String getSession() {
        // When no session has been stored, the current token is returned instead: with token "abc"
        // and nothing under the session key, the result is "abc". Once setSession writes a value,
        // the token no longer affects this result.
        return prefs.getString(SESSION_KEY, getToken());
    }

    public static void setSession(String key) {
        prefs.putString(SESSION_KEY, key);
    }

    // 登录方式
    public static int getLoginMode() {
        // Returns 2 until setLoginMode has stored a value.
        return prefs.getInt(LOGIN_MODE_KEY, 2);
    }

    public static void setLoginMode(int mode) {
        prefs.putInt(LOGIN_MODE_KEY, mode);
    }

    public static boolean isShowYuyin() {
        return prefs.getBoolean(IS_SHOW_YUYIN_KEY, false);
    }

    public static void setShowYuyin(boolean showYuyin) {
        prefs.putBoolean(IS_SHOW_YUYIN_KEY, showYuyin);
    }

    public static boolean isShowImage() {
        return prefs.getBoolean(IS_SHOW_IMAGE_KEY, false);
    }

    public static void setShowImage(boolean showImage){
        prefs.putBoolean(IS_SHOW_IMAGE_KEY, showImage);
    }

    public static String getMaxTime() {
        return prefs.getString(MAX_TIME_KEY, "");
    }

    public static void setMaxTime(String maxTime) {
        prefs.putString(MAX_TIME_KEY, maxTime);
    }

    public static String getHoldHarmlessDialog() {
        return prefs.getString(HOLD_HARMLESS_DIALOG_KEY,"");
    }

    public static void setHoldHarmlessDialog(String holdHarmlessDialog) {
        prefs.putString(HOLD_HARMLESS_DIALOG_KEY, holdHarmlessDialog);
    }


    /**
     * 充值成功的对话框
     */
    public static void setChargeSuccessDialog(String chargesucessdialog) {
        prefs.putString(CHARGE_SUCCESS_DIALOG_KEY, chargesucessdialog);
    }

    public static String getChargeSuccessDialog(){
        // Unlike most getters here, the default is null, so callers must handle null when nothing
        // was stored; getChargeSuccessDialogPhotoTime below behaves the same way.
        return prefs.getString(CHARGE_SUCCESS_DIALOG_KEY, null);
    }
    public static void setChargeSuccessDialogPhotoTime(String photoTime) {
        prefs.putString(CHARGE_SUCCESS_DIALOG_PHOTO_TIME_KEY, photoTime);
    }

    public static String getChargeSuccessDialogPhotoTime() {
        return prefs.getString(CHARGE_SUCCESS_DIALOG_PHOTO_TIME_KEY, null);
    }

    /**
     * In-memory copy of the parsed user info. getUserInfo fills it lazily, setUserInfo replaces
     * it, and setLoginData resets it to null so the next read parses the stored JSON again.
     */
    private static LoginUserResult cachedUserInfo;

    /**
     * 用户信息
     */
    public static LoginUserResult getUserInfo() {
        String info;
        // Only a read that finds the cache empty parses JSON; later calls return the same object
        // without touching the store.
        if (cachedUserInfo == null) {
            info = prefs.getString(USER_INFO_KEY, "");
            cachedUserInfo = JSON.parseObject(info, LoginUserResult.class);
            // If parsing yields null, the cache stays null, so every later call reads and parses
            // the stored text again until something that parses to an object is saved.
            if (cachedUserInfo == null) {
                Logger.log("user info is null");
            }
        }
        return cachedUserInfo;
    }

    /**
     * Replaces the stored login data (the user info JSON); an empty string clears it.
     */
    public static void setLoginData(String userInfoJson) {
        // Cleared before writing so getUserInfo cannot keep returning the object parsed from the
        // previous JSON; the new text is parsed on the next read.
        cachedUserInfo = null;
        prefs.putString(USER_INFO_KEY, userInfoJson);
    }

    public static void setUserInfo(LoginUserResult userInfo) {
        if (userInfo == null) {
            // Null is rejected rather than stored, so this method cannot empty the cache or the
            // stored JSON; setLoginData is the route for replacing or clearing the text.
            throw new IllegalArgumentException("user info is null");
        }
        // The cache keeps the caller's object itself, so later changes to it show up in
        // getUserInfo at once but reach the store only when setUserInfo is called again.
        cachedUserInfo = userInfo;
        prefs.putString(USER_INFO_KEY, JSON.toJSONString(userInfo));
    }

    public static String getUpdateInfo() {
        return prefs.getString(UPDATE_INFO_KEY, "");
    }

    public static void setUpdateInfo(String updateInfo) {
        prefs.putString(UPDATE_INFO_KEY, updateInfo);
    }

    public static UpdateRedDot getUpdateRedDot() {
        String updateRedDot = prefs.getString(UPDATE_RED_DOT_KEY, "");
        // An empty or absent value yields a fresh default UpdateRedDot rather than null; only
        // stored text is parsed.
        if (TextUtils.isEmpty(updateRedDot)) {
            return new UpdateRedDot();
        } else {
            return JSON.parseObject(updateRedDot, UpdateRedDot.class);
        }
    }

    public static void setUpdateRedDot(UpdateRedDot updateRedDot){
        // A null argument is ignored and leaves the stored value unchanged.
        if (updateRedDot != null){
            String updateRedDotStr = JSON.toJSONString(updateRedDot);
            prefs.putString(UPDATE_RED_DOT_KEY, updateRedDotStr);
            getUserInfo();
        }
    }

    public static void setLatitude(String latitude) {
        prefs.putString(LATITUDE_KEY, latitude);
    }

    public static String getLatitude() {
        return prefs.getString(LATITUDE_KEY, "");
    }

    public static void setLongitude(String longitude) {
        prefs.putString(LONGITUDE_KEY, longitude);
    }

    public static String getLongitude() {
        return prefs.getString(LONGITUDE_KEY, "");
    }

    public static String getSplashPhotoTime() {
        return prefs.getString(SPLASH_PHOTO_TIME_KEY, "");
    }

    public static void setSplashPhotoTime(String splashPhotoTimeStr) {
        prefs.putString(SPLASH_PHOTO_TIME_KEY, splashPhotoTimeStr);
    }

    // 闪屏相关
    public static void setSplashScreen(String splashScreen) {
        prefs.putString(SPLASH_SCREEN_KEY, splashScreen);
    }

    public static String getSplashScreen() {
        return prefs.getString(SPLASH_SCREEN_KEY, "");
    }

    public static List<String> getSplashScreenList() {
        // When nothing is stored, the text "-1" is what gets split. Arrays.asList returns a
        // fixed-size list, so add or remove on the result throws UnsupportedOperationException.
        return Arrays.asList(StringUtils.splitByComma(prefs.getString(AppPrefs.SPLASH_SCREEN_LIST_KEY, "-1")));
    }


    public static void setSplashScreenList(List<String> splashScreenList) {
        // When StringUtils.isListEmpty reports the list empty, nothing is written and the earlier
        // stored list stays, so this method cannot clear the value.
        if (!StringUtils.isListEmpty(splashScreenList)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < splashScreenList.size(); i++) {
                // Joins the elements with commas and no trailing separator, so ["a", "b", "c"] is
                // stored as "a,b,c", the text getSplashScreenList splits again.
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(splashScreenList.get(i));
            }
            prefs.putString(SPLASH_SCREEN_LIST_KEY, builder.toString());
        }
    }

    // RN的版本code
    public static String getRnVersionCode() {
        // Until setRnVersionCode stores a value, this fixed string is returned.
        return prefs.getString(RN_VERSION_CODE_KEY, "10001101");
    }

    public static void setRnVersionCode(String rnVersionCode) {
        prefs.putString(RN_VERSION_CODE_KEY, rnVersionCode);
    }

    // app版本code
    public static int getAppVersionCode() {
        // Returns 0 until setAppVersionCode has stored a value.
        return prefs.getInt(APP_VERSION_CODE_KEY, 0);
    }
    public static void setAppVersionCode(int versionCode) {
        prefs.putInt(APP_VERSION_CODE_KEY, versionCode);
    }
}
