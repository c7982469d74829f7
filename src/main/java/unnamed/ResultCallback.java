package unnamed;

/**
 * Locator的方法外部回调
 * @param <T> 定位SDK具体的Bean
 */
public interface ResultCallback<T> {
    void locationSuccess(T locationBean);
    /**
     * Receives a readable reason string, not the numeric location code.
     */
    void locationFailed(String errorMsg);
}
