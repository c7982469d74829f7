/*
 * Contract for a network client offering asynchronous calls that report to a RequestCallback and
 * blocking calls that return a result typed by a ResponseData parser, each taking either a
 * RequestData or a URL with a parameter map.
 */
package unnamed;

import com.eldavik.gmp.xsm.net.RequestData;
import com.eldavik.gmp.xsm.net.ResponseData;

import java.util.Map;

public interface NetworkClient {
    void requestAsync(RequestData requestData, RequestCallback callback);

    <T> T request(RequestData requestData, ResponseData<T> parser) throws Exception;

    void requestAsync(String url, Map<String, Object> parmas, RequestCallback callback);

    <T> T request(String url, Map<String, Object> parmas, ResponseData<T> parser) throws Exception;

    void release();
}
