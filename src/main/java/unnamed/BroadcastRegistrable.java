package unnamed;

/**
 * A broadcast receiver that registers itself for actions and hands what it receives to a listener.
 */
public interface BroadcastRegistrable {
    void setListener(BroadcastListener listener);

    /**
     * Each action given is received and handed to the listener.
     */
    void registerActions(String... actions);

    /**
     * Stops receiving the actions registered before.
     */
    void unregisterActions();
}
