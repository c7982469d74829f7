/*
 * Read-only contract for an HTTP result: status code, reason message, body text and multi-valued
 * headers.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Http 返回
 */

public interface HttpResponse {

    String getResponseContent();

    int getResponseCode();

    String getResponseMessage();

    Map<String, List<String>> getHeaders();
}
