/*
 * Outcome of one share: cancelled, failed with a readable reason, or succeeded.
 */
package unnamed;

public interface ShareCallback {
    void onCancel();

    void onFailure(String reason);

    void onSuccess();
}
