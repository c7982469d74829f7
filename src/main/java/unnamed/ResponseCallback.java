package unnamed;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Request-level outcome callbacks, plus raw OkHttp Response and progress notifications.
 */
public interface ResponseCallback {
  void onRequestFailed(Request request, Exception e);

  void onRequestSucceeded(Request request, Object result);

  void onResponse(Response response);

  void onResponseProgress(Response response, int progress);
}
