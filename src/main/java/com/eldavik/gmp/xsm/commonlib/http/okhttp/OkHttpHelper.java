/*
 * Keeps one lazily created OkHttpClient and offers GET, form POST, multipart upload and file
 * download. Each request type comes in a blocking form that returns the Response and an async form
 * that reports through a callback. getRequest and postRequest build every request and stamp it
 * with the tag field. The tag is read when the request is built, so setTag must come before the
 * request it should label. Async answers all pass through enqueue, which closes each response once
 * the callback returns.
 */
package com.eldavik.gmp.xsm.commonlib.http.okhttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.DownloadCallback;
import unnamed.ResponseCallback;

/**
 * One OkHttp client for the app. Requests carry the tag last set, so cancelByTag can stop them.
 * Async answers: a 2xx goes to onResponse, any other status to onResponseError with the status
 * code, a failed call to onRequestFailed, and a cancelled one to onRequestCancelled with its tag.
 */
public class OkHttpHelper {

    /**
     * Set on the first getInstance call; the synchronized method stops two threads from each
     * building a helper.
     */
    private static OkHttpHelper instance;

    /**
     * A single client, so every request shares one dispatcher, which cancelByTag scans, and one
     * connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Read when a request is built, not when it runs: after setTag, requests built earlier still
     * carry the old tag.
     */
    private Object tag;

    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Matches by equals, not identity, and checks queued calls before running ones; a null tag
     * returns at once and cancels nothing.
     */
    public void cancelByTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /**
     * Blocking: runs on the calling thread and hands back an open Response, which the caller must
     * close.
     */
    public Response get(String url, Map<String, String> params) throws IOException {
        return client.newCall(getRequest(url, params)).execute();
    }

    public void getAsync(String url, Map<String, String> params, ResponseCallback callback) {
        enqueue(getRequest(url, params), callback);
    }

    /**
     * Sends params as a form-urlencoded body; a null map gives an empty form.
     */
    public Response post(String url, Map<String, String> params) throws IOException {
        return client.newCall(postRequest(url, formBody(params))).execute();
    }

    public void postAsync(String url, Map<String, String> params, ResponseCallback callback) {
        enqueue(postRequest(url, formBody(params)), callback);
    }

    /**
     * Posts params as multipart form data; a File value is sent as a file part.
     */
    public Response upload(String url, Map<String, Object> params) throws IOException {
        return client.newCall(postRequest(url, multipartBody(params))).execute();
    }

    public void uploadAsync(String url, Map<String, Object> params, ResponseCallback callback) {
        enqueue(postRequest(url, multipartBody(params)), callback);
    }

    /**
     * Downloads url, resolved against baseUrl, to filePath; reports the percent done, then the
     * file path through onResult, or the error through onMessage.
     */
    public void downloadFile(String baseUrl, String url, final String filePath, final DownloadCallback callback) {
        // With baseUrl null, url is used as is; otherwise it is resolved like a link, so a
        // relative url replaces the last path segment of baseUrl and one starting with a slash
        // replaces the whole path.
        String fullUrl = baseUrl == null ? url : HttpUrl.get(baseUrl).resolve(url).toString();
        // The download carries the current tag too, so cancelByTag can stop it; a cancelled or
        // failed download reaches only onMessage.
        client.newCall(new Request.Builder().url(fullUrl).tag(tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onMessage(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is reported as code and reason phrase, e.g. "404 Not
                    // Found", and no file is opened.
                    if (!response.isSuccessful()) {
                        callback.onMessage(response.code() + " " + response.message());
                        return;
                    }
                    // contentLength is -1 when the server sends no length; then no percent is
                    // reported, only the final onResult.
                    long total = response.body().contentLength();
                    File file = new File(filePath);
                    // Missing parent folders are created; FileOutputStream overwrites any existing
                    // file at filePath.
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    // try-with-resources closes both streams before onResult runs, so the file is
                    // fully written when the caller gets its path.
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // Example: 4096 of 16384 bytes gives 4096*100/16384 = 25; multiplying
                            // before dividing keeps small fractions from becoming 0, and the same
                            // percent can be reported for several buffers.
                            if (total > 0) callback.onPercent((int) (done * 100 / total));
                        }
                    }
                    callback.onResult(filePath);
                } catch (IOException e) {
                    callback.onMessage(e.getMessage());
                } finally {
                    // Closing in finally frees the connection on every path, the early return for
                    // a bad status included.
                    response.close();
                }
            }
        });
    }

    private Request getRequest(String url, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, before any call is
        // made.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter percent-encodes key and value and appends them after any query
                // already in url.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(builder.build()).tag(tag).build();
    }

    private Request postRequest(String url, RequestBody body) {
        return new Request.Builder().url(url).post(body).tag(tag).build();
    }

    private static RequestBody formBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private static RequestBody multipartBody(Map<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params must be non-null here.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // A File becomes a file part named by the key, with the file's own name and a generic
            // binary type; any other value is sent as String.valueOf text, so null becomes the
            // text "null".
            if (value instanceof File) {
                File file = (File) value;
                builder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                builder.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        return builder.build();
    }

    /**
     * The callbacks run on an OkHttp worker thread, not the main thread.
     */
    private void enqueue(Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by cancelByTag fails with an IOException; isCanceled tells that
                // case apart from a network error.
                if (call.isCanceled()) {
                    callback.onRequestCancelled(call.request(), call.request().tag());
                } else {
                    callback.onRequestFailed(call.request(), e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        callback.onResponse(response);
                    } else {
                        callback.onResponseError(response, response.code());
                    }
                } finally {
                    // The response is closed as soon as the callback returns, so the body must be
                    // read inside onResponse or onResponseError and the Response not kept for
                    // later.
                    response.close();
                }
            }
        });
    }
}
