/*
 * Declares one callback for loading a URL with extra request headers.
 */
package com.eldavik.gmp.xsm.scheme.sdk;

import java.util.HashMap;

public interface WebResourceLoader {

    /**
     * 资源加载
     */
    void loadResource(String url, HashMap<String, String> headers);
}
