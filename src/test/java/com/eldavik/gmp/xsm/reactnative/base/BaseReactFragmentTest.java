/*
 * Checks, under Robolectric, that a React fragment detached and reattached in its activity leaves
 * just one root view attached to its React instance manager. Host is a bare FragmentActivity that
 * also implements the React back-button handler interface. Page fills in the fragment's component
 * name and gives no launch options.
 */
package com.eldavik.gmp.xsm.reactnative.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseReactFragmentTest {

    public static class Host extends FragmentActivity implements DefaultHardwareBackBtnHandler {
        @Override
        public void invokeDefaultOnBackPressed() {
        }
    }

    public static class Page extends BaseReactFragment {
        @Override
        protected String resolveComponentName() {
            return "GMP";
        }

        @Override
        protected Bundle resolveLaunchOptions() {
            return null;
        }
    }

    @Test
    public void aPageShownAgainRunsOnlyItsNewView() {
        FragmentManager fragments = Robolectric.buildActivity(Host.class).setup().get().getSupportFragmentManager();
        Page page = new Page();
        fragments.beginTransaction().add(android.R.id.content, page).commitNow();
        // Detaching destroys the fragment's view but keeps the fragment, and attaching builds a
        // new view; the old root view has to be let go or the manager would hold two.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        // Reads the fragment's private reactInstanceManager by reflection, then that manager's
        // private mAttachedRootViews list; a size of 1 means only the view from the reattach is
        // still attached.
        List<?> running = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "reactInstanceManager"), "mAttachedRootViews");
        assertEquals(1, running.size());
    }
}
