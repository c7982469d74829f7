// Stand-in for React Native: the developer double-tap reload, off in this app (no dev server).
package com.facebook.react.devsupport;

public class DoubleTapReloadRecognizer {
}
