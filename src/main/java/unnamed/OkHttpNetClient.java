/*
 * Sends HTTP requests through OkHttpHelper and turns okhttp3 Response objects into HttpResponse
 * values. Synchronous calls return a DefaultNetResponse built from the code, message, body text
 * and header multimap, or an EmptyNetResponse when there is no response or body, and they turn
 * IOExceptions into NetException(-1). Asynchronous calls wrap the given HttpCallback in a
 * ResponseCallback that maps success to onResponse and every failure path to onException. Only the
 * request types "GET" and "POST" are handled, and the form and download calls take their address
 * from getUrl() instead of a url argument.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.eldavik.gmp.xsm.commonlib.http.exception.NetException;
import com.eldavik.gmp.xsm.commonlib.http.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 实现网络请求
 */

public class OkHttpNetClient extends BaseHttpClient {

    /**
     * Stores url and headers through the base class setters, and passes the tag to
     * OkHttpHelper.getInstance() rather than keeping it in a field of this object.
     */
    public OkHttpNetClient(String url, Map<String, String> header, Object tag) {
        setUrl(url);
        setHeaders(header);
        OkHttpHelper.getInstance().setTag(tag);
    }

    @Override
    public void cancelByTag(Object tag) {
        OkHttpHelper.getInstance().cancelByTag(tag);
    }

    @Override
    protected void executeAsync(String url, String requestType, Map<String, String> params, @NonNull final HttpCallback callback) {
        // The comparison is exact and case-sensitive, so "get" or "PATCH" matches neither branch:
        // no request is sent and the callback is never called.
        if ("GET".equals(requestType)) {
            OkHttpHelper.getInstance().getAsync(url, params, new ResponseCallback() {
                @Override
                public void onRequestFailed(Request request, Exception e) {
                    // Transport failures carry code -1, which sets them apart from
                    // onResponseError, where the code supplied by the helper is passed on.
                    callback.onException(new NetException(-1, e));
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        // body().string() reads the whole body into memory, and OkHttp allows this
                        // only once per response; an IOException while reading is reported through
                        // onException instead of onResponse.
                        callback.onResponse(new DefaultNetResponse(response.code(), response.message(), response.body().string(), response.headers().toMultimap()));
                    } catch (IOException e) {
                        callback.onException(new NetException(-1, e));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseError(Response response, int code) {
                    // The NetException gets the code supplied by the helper and the response's
                    // reason message, not the body.
                    callback.onException(new NetException(code, response.message()));
                }

                @Override
                public void onRequestCancelled(Request request, Object tag) {

                }
            });
        } else if ("POST".equals(requestType)) {
            OkHttpHelper.getInstance().postAsync(url, params, new ResponseCallback() {
                @Override
                public void onRequestCancelled(Request request, Object tag) {
                    Logger.log(tag.toString() + " is canceled ");
                }

                @Override
                public void onRequestFailed(Request request, Exception e) {
                    callback.onException(new NetException(-1, e));
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        callback.onResponse(new DefaultNetResponse(response.code(), response.message(), response.body().string(), response.headers().toMultimap()));
                    } catch (IOException e) {
                        callback.onException(new NetException(-1, e));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseError(Response response, int code) {
                    callback.onException(new NetException(code, response.message()));
                }
            });
        }
    }

    @Override
    public HttpResponse postSyncForm(Map<String, Object> params) throws NetException {
        // Declared outside both try blocks so the upload result is visible to the reading step.
        Response response = null;
        try {
            // An IOException from the upload is rethrown as NetException(-1), as in executeSync.
            response = OkHttpHelper.getInstance().upload(getUrl(), params);
        } catch (IOException e) {
            e.printStackTrace();
            throw new NetException(-1, e);
        }
        try {
            // A null response or null body is not treated as an error here: control falls through
            // to an EmptyNetResponse, whose getters give 0 and nulls.
            if (response != null && response.body() != null) {
                return new DefaultNetResponse(response.code(), response.message(), response.body().string(), response.headers().toMultimap());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Reading the body can also fail, and that failure is rethrown with the same -1 code
            // as a failed upload.
            throw new NetException(-1, e);
        }
        return new EmptyNetResponse();
    }

    @Override
    public void postAsyncForm(Map<String, Object> params, final HttpCallback callback) {
        // Uses the same callback mapping as the POST branch of executeAsync, but the params map
        // holds Object values and the target is getUrl().
        OkHttpHelper.getInstance().uploadAsync(getUrl(), params, new ResponseCallback() {
            @Override
            public void onRequestCancelled(Request request, Object tag) {
                Logger.log("request is canceled tag = " + tag.toString());
            }

            @Override
            public void onRequestFailed(Request request, Exception e) {
                callback.onException(new NetException(-1, e));
            }

            @Override
            public void onResponse(Response response) {
                try {
                    callback.onResponse(new DefaultNetResponse(response.code(), response.message(), response.body().string(), response.headers().toMultimap()));
                } catch (IOException e) {
                    callback.onException(new NetException(-1, e));
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseError(Response response, int code) {
                callback.onException(new NetException(code, response.message()));
            }
        });
    }

    /**
     * As in postSyncForm, a transport IOException is rethrown as NetException(-1). An unknown
     * requestType leaves response null, which gives an EmptyNetResponse.
     */
    @Override
    protected HttpResponse executeSync(String url, String requestType, Map<String, String> params) throws NetException {
        Response response = null;
        try {
            if ("GET".equals(requestType)) {
                response = OkHttpHelper.getInstance().get(url, params);
            } else if ("POST".equals(requestType)) {
                response = OkHttpHelper.getInstance().post(url, params);
            }
        } catch (IOException e) {
            throw new NetException(-1, e);
        }
        try {
            if (response != null && response.body() != null) {
                return new DefaultNetResponse(response.code(), response.message(), response.body().string(), response.headers().toMultimap());
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new NetException(-1, e);
        }
        return new EmptyNetResponse();
    }

    @Override
    public void enqueueRequest(String url, String filePath, @NonNull final DownloadListener listener) {
        // Passes both getUrl() and the url argument to downloadFile, then relays its three
        // callbacks: onResult becomes onSuccess, onPercent becomes onProgress and onMessage
        // becomes onFailure, so any message from the helper is treated as a failure.
        OkHttpHelper.getInstance().downloadFile(getUrl(), url, filePath, new DownloadCallback() {
            @Override
            public void onResult(String s) {
                listener.onSuccess(s);
            }

            @Override
            public void onPercent(int percent) {
                listener.onProgress(percent);
            }

            @Override
            public void onMessage(String s) {
                listener.onFailure(s);
            }
        });
    }
}
