/*
 * Lists this package's native pieces for React Native: two native modules, each built with the
 * React application context, and one web view manager. Each call builds new instances in new
 * mutable lists.
 */
package unnamed;

import com.eldavik.gmp.xsm.reactnative.NativeApiModule;
import com.eldavik.gmp.xsm.reactnative.analytics.ShareModule;
import com.eldavik.gmp.xsm.reactnative.view.ReactWebViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own React Native package: the native modules and views that JS calls.
 */
public class CustomReactPackage implements ReactPackage {

    /**
     * Each call makes fresh module objects, so no module instance is shared between React
     * contexts.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new NativeApiModule(reactContext));
        modules.add(new ShareModule(reactContext));
        return modules;
    }

    /**
     * Only one view manager is listed here; a native view JS uses must be listed to be found.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new ReactWebViewManager());
        return viewManagers;
    }
}
