/*
 * Attaches an invisible framework Fragment to an Activity so that the Activity's lifecycle can be
 * observed from outside it. Each fragment lifecycle method forwards its event to the Activity's
 * LifecycleRegistry. The create, start and resume steps also reach an optional FragmentCallbacks
 * listener set through setListener. install adds the fragment once per Activity, and findFragment
 * returns it by the same tag.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LifecycleReportFragment extends Fragment {

    private static final String FRAGMENT_TAG = "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag";

    /**
     * The tag lookup turns repeated installs into a no-op; executePendingTransactions commits at
     * once, so findFragment sees the fragment as soon as install returns.
     */
    public static void install(Activity activity) {
        android.app.FragmentManager manager = activity.getFragmentManager();
        if (manager.findFragmentByTag(FRAGMENT_TAG) == null) {
            manager.beginTransaction().add(new LifecycleReportFragment(), FRAGMENT_TAG).commit();
            manager.executePendingTransactions();
        }
    }

    static LifecycleReportFragment findFragment(Activity activity) {
        return (LifecycleReportFragment) activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    private void dispatchCreate(FragmentCallbacks listener) {
        if (listener != null) {
            listener.onCreate();
        }
    }

    private void dispatchStart(FragmentCallbacks listener) {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void dispatchResume(FragmentCallbacks listener) {
        if (listener != null) {
            listener.onResume();
        }
    }

    /**
     * For create, start and resume the listener is called before the Lifecycle event; pause, stop
     * and destroy reach only the Lifecycle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchCreate(listener);
        dispatchLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchStart(listener);
        dispatchLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchResume(listener);
        dispatchLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Cleared after the destroy event is sent, so the fragment no longer holds the listener.
        listener = null;
    }

    /**
     * A LifecycleRegistryOwner is tried first; otherwise the event goes only to a LifecycleOwner
     * whose lifecycle is a LifecycleRegistry, and any other Activity gets nothing.
     */
    private void dispatchLifecycleEvent(Lifecycle.Event event) {
        Activity activity = getActivity();
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
            return;
        }

        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }

    private FragmentCallbacks listener;

    void setListener(FragmentCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Has no pause, stop or destroy counterparts.
     */
    interface FragmentCallbacks {
        void onCreate();

        void onStart();

        void onResume();
    }
}
