/*
 * Tests AccountSwitcher against the local PayServer. An account cached by DrararaPay.initAccount
 * is switched to with switchUserFromCache, which leaves a token in CacheUtil, and tokens are
 * reused until their invalid time. An account without host_token is refused with a parameter
 * status, and a request signed with a key other than the server's fails with a server status.
 */
package net.drarara.pay.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.PayTestSupport;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.model.AccountInfo;
import net.drarara.pay.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSwitcherTest extends PayTestSupport {

    /**
     * Re-initialises the cached account with the given host token each time, so two "u1" calls
     * check token reuse and a "u2" call checks a different account.
     */
    private String switchUser(String hostToken) throws Exception {
        assertTrue(DrararaPay.initAccount(host, "{\"source\":\"1\",\"host_token\":\"" + hostToken + "\"}"));
        assertTrue(new AccountSwitcher(host).switchUserFromCache("app1"));
        return CacheUtil.getToken(host);
    }

    @Test
    public void theTokenIsReusedUntilItsInvalidTime() throws Exception {
        String token = switchUser("u1");
        assertEquals(token, switchUser("u1"));

        // Setting the cached invalid time to one long past makes the next switch fetch a new
        // token.
        CacheUtil.setInvalidTime(host, "20000101000000");
        String renewed = switchUser("u1");
        assertNotEquals(token, renewed);

        assertNotEquals(renewed, switchUser("u2")); // another account gets its own token
    }

    @Test
    public void anAccountWithoutHostTokenIsNotCached() {
        assertFalse(DrararaPay.initAccount(host, "{\"source\":\"1\"}"));
        try {
            new AccountSwitcher(host).switchUserFromCache("app1");
            fail();
        } catch (PayException e) {
            assertEquals(NCPPayResultStatus.CHANGEUSER_PARAM_EXCEPTION, e.getStatus());
        } catch (Exception e) {
            // The test method declares no checked exceptions, so any other exception is wrapped to
            // fail the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aRequestSignedWithAnotherKeyIsRefused() throws Exception {
        // The server keeps the key from startServer, so changing only this property makes the
        // library sign with a key the server does not hold.
        System.setProperty("xq_drarara_pay_key", "another key");
        AccountInfo account = new AccountInfo();
        account.setSource("1");
        account.setHost_token("u1");
        try {
            // switchUser takes the AccountInfo directly and skips the cache that initAccount
            // fills.
            new AccountSwitcher(host).switchUser("app1", account);
            fail();
        } catch (PayException e) {
            assertEquals(NCPPayResultStatus.CHANGEUSER_ERROR_SERVER, e.getStatus());
        }
    }
}
