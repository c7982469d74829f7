/*
 * NetworkClient that posts to the server base URL plus a relative path, either as a JSON body from
 * RequestData or as a form map. Responses are parsed by a ResponseData. Synchronous calls return
 * the parsed data on the calling thread. Asynchronous calls parse on the client's callback and
 * post onSuccess, onError or onFailure to the main thread through mainHandler. One shared request
 * builder carries an optional tag, so release can cancel every request made with it.
 */
package com.eldavik.gmp.xsm.net;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Looper;

import com.eldavik.gmp.xsm.commonlib.http.exception.NetException;

import java.util.Map;

import unnamed.ApiUrls;
import unnamed.DownloadRequest;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.Logger;
import unnamed.NetworkClient;
import unnamed.RequestCallback;
import unnamed.StringUtils;

public class NetRequestBusinessImpl implements NetworkClient {
   private Handler mainHandler;
    private Object tag;
    private static final Object lock=new Object();
    /**
     * This builder is shared by every call on this instance. Each call sets its URL on it and then
     * builds a client.
     */
    private final DownloadRequest.DownloadRequestBuilder httpClientBuilder;

    public NetRequestBusinessImpl() {
        mainHandler = new Handler(Looper.getMainLooper());
        httpClientBuilder = new DownloadRequest.DownloadRequestBuilder();
    }
    /**
     * The tag goes onto the builder so release can cancel by it; the no-arg constructor leaves the
     * tag null.
     */
    public NetRequestBusinessImpl(Object tag) {
        mainHandler = new Handler(Looper.getMainLooper());
         this.tag=tag;
        httpClientBuilder = new DownloadRequest.DownloadRequestBuilder().setTag(tag);
    }

    /**
     * A NetException is printed and swallowed, so the caller receives whatever getResultData
     * holds, which is null for the shown base classes if parsing never ran. Other exceptions from
     * toObjectFromJson, such as IllegalArgumentException on an empty body, reach the caller.
     */
    @Override
    public <T> T request(RequestData requestData, ResponseData<T> responseData) {
        try {
            String urlString = ApiUrls.getServerUrl() + requestData.getrequestMethod();
            // toJsonString runs twice, once for the log and once for the body. For
            // BaseLoginServiceRequest each call invokes getDataValue again.
            Logger.debug("同步request: url= "+urlString+"  params= "+requestData.toJsonString());
            HttpResponse httpResponse=httpClientBuilder.setUrl(urlString).build().build().postSync(requestData.toJsonString());
            Logger.debug("同步 ResponseContent= "+httpResponse.getResponseContent());
            responseData.toObjectFromJson(httpResponse.getResponseContent());
        } catch (NetException e) {
            e.printStackTrace();
        }
        return responseData.getResultData();
    }


    @Override
    public void requestAsync(RequestData requestData, final RequestCallback callback) {

            String urlString = ApiUrls.getServerUrl() + requestData.getrequestMethod();
            Logger.debug("异步request: url= "+urlString+"  params= "+requestData.toJsonString());
            httpClientBuilder.setUrl(urlString).build().build().postAsync(requestData.toJsonString(), new HttpCallback() {
                @Override
                public void onResponse(HttpResponse httpResponse) {
                    // A fresh ResponseData is taken from the callback for each response. onSuccess
                    // is posted even when the parsed status is false, so callers must check status
                    // themselves.
                    ResponseData responseData = callback.getResponseData();
                    try {
                        responseData.toObjectFromJson(httpResponse.getResponseContent());
                    } catch (Exception e) {
                        // Parse exceptions go to onError and the early return prevents a second
                        // onSuccess post.
                        mainHandler.post(() -> callback.onError(e));
                        return;
                    }
                    mainHandler.post(() -> callback.onSuccess(responseData.getResultData()));
                }

                @Override
                public void onException(NetException e) {
                    Logger.error("onFailure=="+e.getMessage());
                    // Transport failures reach the caller only as the exception message, on the
                    // main thread.
                    mainHandler.post(() -> callback.onFailure(e.getMessage()));
                }
            });
    }

    @Override
    public <T> T request(String urlString, Map<String, Object> httpParams, ResponseData<T> responseData) throws Exception {
            try {
                urlString=ApiUrls.getServerUrl()+urlString;
                Logger.debug("同步form: url= "+urlString+"  params= "+StringUtils.mapToStringWithFiles(httpParams));
                HttpResponse httpResponse=httpClientBuilder.setUrl(urlString).build().build().postSyncForm(httpParams);
                responseData.toObjectFromJson(httpResponse.getResponseContent());
            } catch (NetException e) {
                e.printStackTrace();
            }
            return responseData.getResultData();

    }
    @Override
    public void requestAsync(String urlString, Map<String, Object> params, final RequestCallback cb) {
            // urlString is a path relative to the server URL, and the server base is prepended on
            // each call.
            urlString=ApiUrls.getServerUrl()+urlString;
            Logger.debug("异步form: url= "+urlString+"  params= "+StringUtils.mapToStringWithFiles(params));
            httpClientBuilder.setUrl(urlString).build().build().postAsyncForm(params, new HttpCallback() {
                @Override
                public void onResponse(HttpResponse httpResponse) {
                    ResponseData responseData = cb.getResponseData();
                    try {
                        responseData.toObjectFromJson(httpResponse.getResponseContent());
                    } catch (Exception e) {
                        mainHandler.post(() -> cb.onError(e));
                        return;
                    }
                    mainHandler.post(()-> cb.onSuccess(responseData.getResultData()));
                }
                @Override
                public void onException(NetException e) {
                    // Unlike the JSON variant, a form failure is not logged before it is posted.
                    mainHandler.post(()-> cb.onFailure( e.getMessage()));
                }
            });
    }
    /**
     * Cancels the in-flight requests that carry this instance's tag.
     */
    @Override
    public void release() {
        httpClientBuilder.build().build().cancelByTag(tag);
    }

    /**
     * When this object is registered as a lifecycle observer, the owner's destroy event triggers
     * release.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        release();
    }

}
