/*
 * Receives either the response or a NetException for an asynchronous Downloader call.
 */
package unnamed;

import com.eldavik.gmp.xsm.commonlib.http.exception.NetException;

public interface HttpCallback {
  void onResponse(HttpResponse response);

  void onException(NetException e);
}
