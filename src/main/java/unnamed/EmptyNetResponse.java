/*
 * An HttpResponse with no data: no field is ever assigned, so the getters return Java defaults,
 * which are 0 for the code and null for message, content and headers.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * 空的http返回
 */

public class EmptyNetResponse implements HttpResponse {
    private int mResponseCode;
    private String mResponseMessage;
    private String mResponseContent;
    private Map<String, List<String>> mHeaders;

    @Override
    public String getResponseContent() {
        return mResponseContent;
    }

    @Override
    public int getResponseCode() {
        return mResponseCode;
    }

    @Override
    public String getResponseMessage() {
        return mResponseMessage;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }
}
