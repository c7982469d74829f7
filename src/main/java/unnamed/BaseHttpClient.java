/*
 * Common base for Downloader clients: it stores the target URL and headers and maps the four
 * get/post entry points onto two abstract executors. The post variants turn the JSON string into a
 * flat string map with JsonUtils before executing, so subclasses only ever receive a method name
 * and a map. setUrl must come before any call, because each call reads the stored url.
 */
package unnamed;

import com.eldavik.gmp.xsm.commonlib.http.exception.NetException;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHttpClient implements Downloader {

  private String url;
  /**
   * setHeaders replaces this map with the caller's object, which may be null.
   */
  private Map<String, String> headers = new HashMap<>();
  protected final String getMethod = "GET";
  protected final String postMethod = "POST";

  @Override
  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public void setHeaders(Map<String, String> headers) {
    this.headers = headers;
  }

  @Override
  public HttpResponse getSync(Map<String, String> params) throws NetException {
    return executeSync(getUrl(), getMethod, params);
  }

  @Override
  public HttpResponse postSync(String data) throws NetException {
    return executeSync(getUrl(), postMethod, JsonUtils.parseJsonToMap(data));
  }

  @Override
  public void getAsync(Map<String, String> params, HttpCallback callback) {
    executeAsync(getUrl(), getMethod, params, callback);
  }

  @Override
  public void postAsync(String data, HttpCallback callback) {
    executeAsync(getUrl(), postMethod, JsonUtils.parseJsonToMap(data), callback);
  }

  protected String getUrl() {
    return url;
  }

  protected Map<String, String> getHeaders() {
    return headers;
  }

  /**
   * Example: "/p?a=1" with {b=2, c=3} gives "/p?a=1&b=2&c=3", and "/p" gives "/p?b=2&c=3". Pairs
   * follow the map's key order, and keys and values are appended as given.
   */
  protected String appendQuery(String url, Map<String, String> params) {
    if (params == null || params.isEmpty())
      return url;
    if (url.contains("?")) {
      if (!url.endsWith("?")) url = url + "&";
    } else {
      url = url + "?";
    }
    int i = 0;
    for (String key : params.keySet()) {
      if (i > 0) url = url + "&";
      url = url + key + "=" + params.get(key);
      i++;
    }
    return url;
  }

  protected abstract HttpResponse executeSync(String url, String method, Map<String, String> params) throws NetException;

  protected abstract void executeAsync(String url, String method, Map<String, String> params, HttpCallback callback);

}
