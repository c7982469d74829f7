/*
 * Receives the outcome of an asynchronous request typed by T and exposes a matching ResponseData.
 */
package unnamed;

import com.eldavik.gmp.xsm.net.ResponseData;

public interface RequestCallback<T> {
    ResponseData<T> getResponseData();

    void onSuccess(T data);

    void onError(Exception ex);

    void onFailure(String msg);
}
