package unnamed;

public class ApiUrls {

    /**
     * Default server; getServerUrl returns this unless the xsm.server system property is set.
     */
    public static final String BASE_URL = "https://service.example:443";//服务器地址
    public static final String SERVICE_PATH = "/service_iface/service";
    public static final String CHECK_VERSION_PATH = "/api/checkVersion";//升级检测
    public static final String CHECK_RN_VERSION_PATH = "/api/checkRnVersion";//热更新检测

    public static final String FAQ_RECHARGE_URL = "https://m.campus.example/h5/faq/index.html#faqType=recharge";

    /**
     * Same page as FAQ_RECHARGE_URL, but the tracking values travel as a query string, not a
     * fragment.
     */
    public static final String FAQ_RECHARGE_UTM_URL = "https://m.campus.example/h5/faq/index.html?utm_source=app&utm_medium=recharge";

    public static final String EMPTY_URL = "";

    public static final String AGREEMENT_URL = "http://m.campus.example/h5/html/agreement.html";

    /**
     * The server address requests go to: the system property "xsm.server" when set (runs and
     * tests point it at a server on this machine), else BASE_URL.
     */
    public static String getServerUrl() {
        return System.getProperty("xsm.server", BASE_URL);
    }

}
