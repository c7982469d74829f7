/*
 * Holds one HTTP result (status code, reason message, body text and headers), all set once in the
 * constructor and only read afterwards, since the class has no setters.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * 默认的http返回
 */

public class DefaultNetResponse implements HttpResponse {
    private int mResponseCode;
    private String mResponseMessage;
    private String mResponseContent;
    private Map<String, List<String>> mHeaders;

    /**
     * Keeps the header map by reference without copying, so later changes to that map show through
     * getHeaders().
     */
    public DefaultNetResponse(int responseCode, String responseMessage, String responseContent, Map<String, List<String>> header) {
        mResponseCode = responseCode;
        mResponseMessage = responseMessage;
        mResponseContent = responseContent;
        mHeaders = header;
    }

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

    @Override
    public String toString() {
        // Includes the full body text, so the string can grow as large as the response content.
        return "DefaultNetResponse{" +
                "mResponseCode=" + mResponseCode +
                ", mResponseMessage='" + mResponseMessage + '\'' +
                ", mResponseContent='" + mResponseContent + '\'' +
                ", mHeaders=" + mHeaders +
                '}';
    }
}
