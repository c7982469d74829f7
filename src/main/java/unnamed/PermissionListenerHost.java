package unnamed;

import com.facebook.react.modules.core.PermissionListener;

/**
 * A screen that hands permission results to the listener it is given.
 */
public interface PermissionListenerHost {

    /**
     * The screen passes each permission result it receives on to this listener.
     */
    void setPermissionListener(PermissionListener listener);
}
