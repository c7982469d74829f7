/*
 * Supplies the scheme prefixes that SchemeParameter puts into its URLs, and the host that
 * SchemeSDK.open and SchemeHelper.isOwnUrl test against.
 */
package com.eldavik.gmp.xsm.scheme.sdk;

public class Const {

    public enum SchemeType {
        WANXIAO {
            @Override
            public String getScheme() {
                return "wanxiao";
            }
        },

        HTTP {
            @Override
            public String getScheme() {
                return "http";
            }
        };

        public abstract String getScheme();
    }

    /**
     * 默认主机名
     */
    public static final String DEFAULT_HOST = "campus.example";
}
