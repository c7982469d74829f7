// Stand-in for React Native: the JS module that receives view events.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nullable;

public interface RCTEventEmitter {

    void receiveEvent(int targetTag, String eventName, @Nullable WritableMap event);
}
