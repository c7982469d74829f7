/*
 * Contract for location providers: setup, a result callback, requesting a fix, stopping and a
 * running-state query.
 */
package unnamed;

/**
 * 定位抽象层
 */
public interface Locator {
    /**
     * 初始化工作
     */
    void init();

    void setCallback(ResultCallback<?> callback);

    /**
     * 停止定位
     */
    void stop();

    boolean isLocating();

    /**
     * 请求位置信息
     */
    void requestLocation();
}
