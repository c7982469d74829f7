/*
 * Sends two scheme parameters through separate SchemeSDK instances and checks the broadcasts the
 * application recorded: one invoke broadcast carrying the parameters and an access key.
 */
package com.eldavik.gmp.xsm.scheme.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchemeSDKTest {

    @Test
    public void sendsTheInvokeBroadcastWithTheManifestKey() {
        Application app = RuntimeEnvironment.getApplication();
        new SchemeSDK(app).sendScheme(new SchemeParameter().addParameter("page", "pay"));
        // The HTTP scheme type builds no link, and only one broadcast is recorded in all, so this
        // send produces none.
        new SchemeSDK(app).sendScheme(new SchemeParameter().setSchemeType(Const.SchemeType.HTTP));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.walkersoft.eden.action.INVOKE", sent.get(0).getAction());
        // The parameters travel as a serializable HashMap under the datas extra, with the access
        // key added beside page.
        HashMap<?, ?> datas = (HashMap<?, ?>) sent.get(0).getSerializableExtra("datas");
        assertEquals("pay", datas.get("page"));
        assertEquals("YOUR_SCHEME_API_KEY", datas.get(SchemeParameter.ATTR_ACCESS_KEY));
    }
}
