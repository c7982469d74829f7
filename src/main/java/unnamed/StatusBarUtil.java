/*
 * Styles the status and navigation bars by API level: from 6.0 it draws bar backgrounds, sets
 * colors and picks dark or light icons, first through two non-standard window flags found by
 * reflection and, only if both fail, through the platform light-status-bar flag. On 5.0 it can
 * only set a transparent or gray bar; below 5.0 nothing changes. Each reflection helper returns
 * true only on success, and callers stop at the first true.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * A transparent status bar over the content, with dark icons when isDarkMode.
     */
    public static void setStatusBar(Activity activity, boolean isDarkMode) {
        setLightStatusBar(activity, isDarkMode);
    }

    /**
     * Makes the status bar transparent with content drawn beneath it; isDarkMode true asks for
     * dark icons, false for light ones.
     */
    public static void setLightStatusBar(Activity activity, boolean isDarkMode) {
        Logger.debug("--设置主题色");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.debug("--6.0及以上");
            // The current flags are read first so bits set elsewhere survive the OR.
            int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().getDecorView().setSystemUiVisibility(ui | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (setMiuiStatusBarDarkMode(activity, isDarkMode)) {
                Logger.debug("--MIUI");
            } else if (setFlymeStatusBarDarkMode(activity, isDarkMode)) {
                Logger.debug("--Flyme");
            } else {
                int ui2 = activity.getWindow().getDecorView().getSystemUiVisibility();
                if (isDarkMode) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(ui2 | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//status dark mode
                } else {
                    // Light icons: the light-status-bar bit is cleared and sticky immersive is
                    // added alongside the layout flags.
                    activity.getWindow().getDecorView().setSystemUiVisibility((ui2 & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//status light mode
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("--5.0");
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            Logger.debug("--5.0以下");
        }
    }

    /**
     * Sets an opaque bar in color, or leaves the color alone when isTransparent; isBackgroudWhite
     * asks for dark icons.
     */
    public static void setDefaultStatusBar(Activity activity, boolean isTransparent, boolean isBackgroudWhite, int color) {
        Logger.debug("--设置默认色");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.debug("--6.0及以上");
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!isTransparent) {
                activity.getWindow().setStatusBarColor(color);
            }
            if (setMiuiStatusBarDarkMode(activity, isBackgroudWhite)) {
                Logger.debug("--MIUI");
            } else if (setFlymeStatusBarDarkMode(activity, isBackgroudWhite)) {
                Logger.debug("--Flyme");
            } else {
                // The transparent case delegates to setLightStatusBar, which tries both reflection
                // helpers again before the platform flag.
                if (isTransparent) {
                    setLightStatusBar(activity, isBackgroudWhite);
                } else {
                    if (isBackgroudWhite) {
                        // The opaque case replaces all system UI flags with one, so with a white
                        // background and neither helper succeeding only the light-status-bar bit
                        // remains.
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("--5.0");
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!isTransparent) {
                // On 5.0 the color argument is ignored and gray is used.
                activity.getWindow().setStatusBarColor(Color.GRAY);
            }
        } else {
            Logger.debug("--5.0以下");
        }
    }

    /**
     * White status bar with dark icons and, from 8.0, a white navigation bar with dark buttons.
     */
    public static void setWhiteStatusBar(Activity activity) {
        Logger.debug("--设置默认色");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.debug("--6.0及以上");
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.WHITE);

            if (setMiuiStatusBarDarkMode(activity, true)) {
                Logger.debug("--MIUI");
            } else if (setFlymeStatusBarDarkMode(activity, true)) {
                Logger.debug("--Flyme");
            } else {
                int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
                activity.getWindow().getDecorView().setSystemUiVisibility(ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // setNavigationBarColor checks for 8.0 itself, so on 6.0 and 7.x this call does
            // nothing.
            setNavigationBarColor(activity, true, Color.WHITE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("--5.0");
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Gray rather than white, since the platform dark-icon flag only exists from 6.0.
            activity.getWindow().setStatusBarColor(Color.GRAY);
        } else {
            Logger.debug("--5.0以下");
        }
    }


    /**
     * From 8.0 only, where the light-navigation-bar flag exists; isWhite adds that flag for dark
     * buttons, otherwise it is cleared and sticky immersive added, keeping the other current bits.
     */
    public static void setNavigationBarColor(Activity activity, boolean isWhite, int color){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.getWindow().setNavigationBarColor(color);
            int systemUi = activity.getWindow().getDecorView().getSystemUiVisibility();
            if (isWhite){
                activity.getWindow().getDecorView().setSystemUiVisibility(systemUi|View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }else{
                activity.getWindow().getDecorView().setSystemUiVisibility((systemUi&~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }


    /**
     * Returns false above 6.0, so with the callers' 6.0 checks the reflection runs only on API 23;
     * any missing class, field or method also yields false.
     */
    private static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return false;
        }
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; with the flag as mask, dark mode sets the
            // bit and light mode clears it.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Toggles a dark-icon bit in the window attributes; returns false for a null activity or when
     * either field is absent.
     */
    private static boolean setFlymeStatusBarDarkMode(Activity activity, boolean darkmode) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkmode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }

        if (result) {
            // Only after the flag was applied is the same choice passed on to StatusBarIconUtil.
            StatusBarIconUtil.setDarkIcon(activity, darkmode);
        }

        return result;
    }

    /**
     * Reads the platform status_bar_height dimension in pixels; returns 0 when the resource id is
     * not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * White from 6.0, gray before, matching the bars the methods above produce on those levels.
     */
    public static int getDefaultStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Color.WHITE;
        }
        return Color.GRAY;
    }


    /**
     * Applies both bar colors and icon themes in one pass; dark*Theme true asks for dark icons or
     * buttons. From 6.0 content is always laid out under the status bar.
     */
    public static void setStatusBarAndNavBar(Activity activity, int statusBarColor, boolean darkStatusBarTheme, int navBarColor, boolean darkNavBarTheme) {
        Logger.debug("--设置系统UI样式");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.debug("--6.0及以上");

            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;


            // Stable layout is added only for a transparent status bar, and hide-navigation layout
            // only for a transparent navigation bar on 8.0 and up.
            if (statusBarColor == Color.TRANSPARENT) {
                option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && navBarColor == Color.TRANSPARENT) {
                option |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }

            // The translucent-status flag is cleared because setStatusBarColor has no effect while
            // it is set.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Layout flags are set now without icon bits; the fallback below sets them again with
            // the icon bits added.
            activity.getWindow().getDecorView().setSystemUiVisibility(option);

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            activity.getWindow().setStatusBarColor(statusBarColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.getWindow().setNavigationBarColor(navBarColor);
            }

            // When a reflection helper succeeds, darkNavBarTheme is not applied.
            if (setMiuiStatusBarDarkMode(activity, darkStatusBarTheme)) {
                Logger.debug("--MIUI");
            } else if (setFlymeStatusBarDarkMode(activity, darkStatusBarTheme)) {
                Logger.debug("--Flyme");
            } else {
                if (darkStatusBarTheme) {
                    option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                // Example: transparent status, white navigation, both dark themes, API 28, no
                // helper succeeding: option ends as layout fullscreen, stable, light status bar
                // and light navigation bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && darkNavBarTheme) {
                    option |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                activity.getWindow().getDecorView().setSystemUiVisibility(option);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("--5.0");
            // On 5.0 a transparent color keeps the layout flags; any other color becomes gray.
            if (statusBarColor == Color.TRANSPARENT) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.GRAY);
            }
        } else {
            Logger.debug("--5.0以下");
        }
    }
}
