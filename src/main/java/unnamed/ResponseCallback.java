package unnamed;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Outcome of an OkHttp call: failed, cancelled (with the request's tag), a 2xx response, or any
 * other response with its status code.
 */
public interface ResponseCallback {
  void onRequestFailed(Request request, Exception e);

  void onRequestCancelled(Request request, Object tag);

  void onResponse(Response response);

  void onResponseError(Response response, int code);
}
