/*
 * Holds a URL, headers and a tag collected by the nested builder; build() passes them to a new
 * OkHttpNetClient, returned as a Downloader.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class DownloadRequest {

  private String url;
  private Map<String, String> headers;
  private Object tag;

  public DownloadRequest(DownloadRequestBuilder builder) {
    this.url = builder.url;
    this.headers = builder.headers;
    this.tag = builder.tag;
  }

  /**
   * Static, so all requests share one Handler on the main looper, created when the class
   * initialises.
   */
  public static Handler mainHandler = new Handler(Looper.getMainLooper());

  public Downloader build() {
    return new OkHttpNetClient(url, headers, tag);
  }

  public static class DownloadRequestBuilder {
    private String url;
    private Map<String, String> headers;
    private Object tag;

    /**
     * Null is rejected here, but build() does not require setUrl to have been called, so url can
     * still reach the client as null.
     */
    public DownloadRequestBuilder setUrl(String url) {
      if (url == null) {
        throw new NullPointerException("url == null");
      }
      this.url = url;
      return this;
    }

    public DownloadRequestBuilder setHeaders(Map<String, String> headers) {
      this.headers = headers;
      return this;
    }

    public DownloadRequestBuilder setTag(Object tag) {
      this.tag = tag;
      return this;
    }

    public DownloadRequest build() {
      return new DownloadRequest(this);
    }
  }

}
