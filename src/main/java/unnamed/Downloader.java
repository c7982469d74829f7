package unnamed;

import com.eldavik.gmp.xsm.commonlib.http.exception.NetException;

import java.util.Map;

/**
 * HTTP client bound to one URL. Set the url and headers first, then issue sync or async
 * calls. JSON variants take a string; form variants take a map.
 */
public interface Downloader {

  void setUrl(String url);

  void setHeaders(Map<String, String> headers);

  void cancelByTag(Object tag);

  /**
   * 为post发送表单请求
   *
   * @param params map数据
   */
  HttpResponse postSyncForm(Map<String, Object> params) throws NetException;

  /**
   * 为post发送表单请求
   *
   * @param params map数据
   * @param callback 响应回调
   */
  void postAsyncForm(Map<String, Object> params, HttpCallback callback);

  /**
   * @param params map数据
   */
  HttpResponse getSync(Map<String, String> params) throws NetException;

  /**
   * @param params map数据
   * @param callback 响应回调
   */
  void getAsync(Map<String, String> params, HttpCallback callback);

  /**
   * @param data json参数
   */
  HttpResponse postSync(String data) throws NetException;

  /**
   * @param data       json参数
   * @param httpCallback 响应回调
   */
  void postAsync(String data, HttpCallback httpCallback);

  /**
   * Downloads url to fileName and reports progress and the outcome to downloadListener.
   */
  void enqueueRequest(String url, String fileName, DownloadListener downloadListener);

}
