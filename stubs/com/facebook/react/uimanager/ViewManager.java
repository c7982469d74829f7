// Stand-in for React Native: makes the native views that JS names and sends them JS's commands.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** What the UI manager calls when JS renders a view of this name. */
    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public @Nullable Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, @Nullable ReadableArray args) {
    }
}
