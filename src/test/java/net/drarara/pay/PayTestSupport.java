/*
 * Base class for Robolectric tests that need the pay server. Before each test it starts a
 * PayServer with this instance's key and the certificate public key from the library's resources.
 * It then publishes the server's URL and key as system properties and builds a resumed host
 * Activity; after each test it stops the server. Tests build order JSON with order(), start the
 * pay screen with sendPay(), and pump the main looper with await() or awaitResult() while the
 * library's background threads finish.
 */
package net.drarara.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.server.PayServer;
import net.drarara.pay.utils.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;

import java.util.UUID;
import java.util.concurrent.Callable;

/** Starts the pay server stand-in with a key made here and points the library at it. */
public abstract class PayTestSupport {

    protected PayServer server;
    /**
     * JUnit creates a new instance for each test method, so every test runs with a fresh random
     * key that only this server and the properties below share.
     */
    protected String key = UUID.randomUUID().toString();
    protected Activity host;

    @Before
    public void startServer() throws Exception {
        String certKey = RuntimeEnvironment.getApplication().getString(net.drarara.pay.lib.R.string.xq_drarara_pay_cert_publickey);
        server = new PayServer(key, certKey);
        // The returned base URL feeds all three properties; the netip one points at its /cityjson
        // path.
        String url = server.start(0);
        System.setProperty("xq_drarara_pay_domain", url);
        System.setProperty("xq_drarara_pay_key", key);
        System.setProperty("xq_drarara_pay_netip_url", url + "/cityjson");
        // Built only after the properties are set; setup() takes it through create, start and
        // resume so it can start the pay screens.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The gateway pair is added only for a non-null gatewayType, so order("1", null) gives JSON
     * with just the seven fixed fields and no gateway_type or gateway_id.
     */
    protected static String order(String orderNo, String gatewayType) {
        JSONObject order = new JSONObject();
        order.put("app_id", "app1");
        order.put("acccode", "acc1");
        order.put("merchant_olid", "m1");
        order.put("olid", "o1");
        order.put("order_no", orderNo);
        order.put("accdescrp", "水费");
        order.put("total_fee", "1234");
        if (gatewayType != null) {
            order.put("gateway_type", gatewayType);
            order.put("gateway_id", "1");
        }
        return order.toJSONString();
    }

    /** Sends the order the way the app does and returns the pay screen's intent. */
    protected Intent sendPay(String order, String type) {
        DrararaPay.sendPay(host, order, type, 42);
        // Robolectric records the started activity instead of launching it; reading it removes it
        // from the recorded list, so each call consumes one started screen.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** Runs the main looper until the condition holds (the library works on background threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Checks the condition, idles the main looper to run posted callbacks, then sleeps 10 ms
        // so background threads can move on; after 15 s without success it fails. The final idle
        // runs work posted just as the condition turned true.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a pay way on the pay screen. */
    protected static void choose(PayMainActivity activity, int position) {
        ListView list = activity.payWayList;
        // getView with a null convertView builds a fresh row, and the position also serves as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A view of the latest dialog. */
    protected static View view(Activity activity, String id) {
        return ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId(activity, id));
    }

    /** Types the password into the pay password dialog. */
    protected static void enterPassword(PayMainActivity activity, String password) {
        ((EditText) view(activity, "xq_dialog_psw_inputview")).setText(password);
    }

    /** Whether the page's chrome client cancels an alert, a confirm and a prompt, so the page's script goes on. */
    protected static boolean cancelsDialogs(WebView webView) {
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // Each callback gets its own result object, so one cancel can't satisfy all three checks;
        // the answer is true only when all three were cancelled.
        JsPromptResult alert = ShadowJsPromptResult.newInstance(), confirm = ShadowJsPromptResult.newInstance(), prompt = ShadowJsPromptResult.newInstance();
        client.onJsAlert(webView, "", "a", alert);
        client.onJsConfirm(webView, "", "c", confirm);
        client.onJsPrompt(webView, "", "p", "", prompt);
        return shadowOf(alert).wasCancelled() && shadowOf(confirm).wasCancelled() && shadowOf(prompt).wasCancelled();
    }

    /**
     * Waits for the screen to finish, then parses its result intent's NCPPayIntentExtraResult JSON
     * into an NCPPayResp; returns null when no result intent was set.
     */
    protected static NCPPayResp awaitResult(final Activity payScreen) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return payScreen.isFinishing();
            }
        });
        Intent data = shadowOf(payScreen).getResultIntent();
        return data == null ? null : JSONObject.parseObject(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult), NCPPayResp.class);
    }
}
