/*
 * Initializes the Umeng common SDK after marking the integration as a react-native wrapper,
 * version 1.0. The wrapper type is set through reflection, looking up UMConfigure's setWraperType
 * by that exact name.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UmengHelper {
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        // Runs before UMConfigure.init so that the wrapper type is already set when init runs.
        applyWrapperType("react-native", "1.0");
        UMConfigure.init(context, appkey, channel, deviceType, pushSecret);
    }

    @TargetApi(19)
    private static void applyWrapperType(String wrapperType, String wrapperVersion) {
        try {
            Class<?> clazz = Class.forName("com.umeng.commonsdk.UMConfigure");
            Method method = clazz.getDeclaredMethod("setWraperType", String.class, String.class);
            method.setAccessible(true);
            method.invoke(null, wrapperType, wrapperVersion);
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }
}
