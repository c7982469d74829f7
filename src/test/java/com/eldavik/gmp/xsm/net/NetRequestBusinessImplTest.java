/*
 * Exercises NetRequestBusinessImpl's synchronous and asynchronous request paths against a local
 * AppServer, whose address each test publishes through the xsm.server system property. Setup
 * starts the server on a free port and seeds a latest RN bundle at version code 5. Requests
 * carrying a lower version code are therefore told to update, and code 5 is not. Asynchronous
 * outcomes land in an AtomicReference through one shared callback, and await polls that reference
 * while draining the Robolectric main looper. Failure paths are checked with a stopped server and
 * with a bare JDK HttpServer that sends empty or malformed bodies.
 */
package com.eldavik.gmp.xsm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldavik.gmp.xsm.hotupdate.entity.RNUpdateReqData;
import com.eldavik.gmp.xsm.hotupdate.entity.RnUpdaterResponseData;
import com.eldavik.gmp.xsm.hotupdate.entity.RnUpdaterResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import example.service.AppServer;
import unnamed.RequestCallback;

@RunWith(RobolectricTestRunner.class)
public class NetRequestBusinessImplTest {

    private final AppServer server = new AppServer();
    private String serverUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; start returns the base URL, which serves both
        // as the property value and as the prefix of download links.
        serverUrl = server.start(0);
        // The code under test reads its server address from this property, so it must be set
        // before any request is made.
        System.setProperty("xsm.server", serverUrl);
        server.setLatestRn(5, "1.5", File.createTempFile("bundle", ".zip"));
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps one test's server address from leaking into the next.
        System.clearProperty("xsm.server");
    }

    @Test
    public void syncJsonAndFormRequestsComeBackParsed() throws Exception {
        RNUpdateReqData request = new RNUpdateReqData();
        request.setRnVersionCode("3");
        // Version code 3 is below the seeded 5, so the server answers update "true" with code 5
        // and a download link under /files/bundle.
        RnUpdaterResult result = new NetRequestBusinessImpl().request(request, new RnUpdaterResponseData());
        assertEquals("true", result.getUpdate());
        assertEquals("5", result.getRnVersionCode());
        assertTrue(result.getResourcePackageUrl().startsWith(serverUrl + "/files/bundle"));

        Map<String, Object> form = new HashMap<>();
        form.put("rnVersionCode", "5");
        // The form variant posts to the path given; asking with the current code 5 yields update
        // "false".
        assertEquals("false", new NetRequestBusinessImpl().request("/api/checkRnVersion", form, new RnUpdaterResponseData()).getUpdate());
    }

    @Test
    public void asyncJsonAndFormRequestsAnswerOnTheMainThread() throws Exception {
        AtomicReference<Object> json = new AtomicReference<>();
        RNUpdateReqData request = new RNUpdateReqData();
        request.setRnVersionCode("5");
        new NetRequestBusinessImpl().requestAsync(request, callback(json));
        // await yields the result only if onSuccess ran on the main looper; otherwise it holds the
        // "off the main thread" string and this cast fails.
        assertEquals("false", ((RnUpdaterResult) await(json)).getUpdate());

        AtomicReference<Object> form = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("rnVersionCode", "4");
        new NetRequestBusinessImpl().requestAsync("/api/checkRnVersion", params, callback(form));
        assertEquals("5", ((RnUpdaterResult) await(form)).getRnVersionCode());
    }

    @Test
    public void serverErrorAndUnreachableServerEndInFailure() throws Exception {
        AtomicReference<Object> error = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        // A non-numeric version code makes the server answer with an error status, which reaches
        // onFailure carrying the HTTP reason text.
        params.put("appVersionCode", "not a number");
        new NetRequestBusinessImpl().requestAsync("/api/checkVersion", params, callback(error));
        assertEquals("failure: Internal Server Error", await(error));

        // With the server stopped, nothing listens on its port: asynchronous calls fail with the
        // connection message and synchronous ones return null.
        server.stop();
        AtomicReference<Object> unreachable = new AtomicReference<>();
        new NetRequestBusinessImpl().requestAsync(new RNUpdateReqData(), callback(unreachable));
        assertTrue(String.valueOf(await(unreachable)).startsWith("failure: Failed to connect"));
        assertNull(new NetRequestBusinessImpl().request(new RNUpdateReqData(), new RnUpdaterResponseData()));
        assertNull(new NetRequestBusinessImpl().request("/api/checkRnVersion", params, new RnUpdaterResponseData()));
        server.start(0);
    }

    @Test
    public void anEmptyOrBrokenReplyEndsInError() throws Exception {
        // Listens on a free loopback port and answers every path with HTTP 200: an empty body for
        // checkRnVersion, and for any other path an envelope whose data string is not valid JSON.
        HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        blank.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("checkRnVersion") ? new byte[0]
                    : "{\"result\":true,\"code\":0,\"data\":\"{bad\"}".getBytes();
            // A length of -1 tells HttpServer there is no body, which is how the empty reply is
            // sent; a positive length sends a fixed-length body.
            exchange.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        blank.start();
        // Replaces the address set in the Before hook so the client talks to this server; the
        // After hook still clears the property.
        System.setProperty("xsm.server", "http://127.0.0.1:" + blank.getAddress().getPort());
        try {
            AtomicReference<Object> empty = new AtomicReference<>();
            new NetRequestBusinessImpl().requestAsync(new RNUpdateReqData(), callback(empty));
            // An empty 200 body ends in onError with an IllegalArgumentException, not in
            // onFailure.
            assertTrue(await(empty) instanceof IllegalArgumentException);
            AtomicReference<Object> broken = new AtomicReference<>();
            Map<String, Object> params = new HashMap<>();
            params.put("appVersionCode", "1");
            new NetRequestBusinessImpl().requestAsync("/api/checkVersion", params, callback(broken));
            // Broken data inside an otherwise successful envelope also ends in onError, with some
            // exception.
            assertTrue(await(broken) instanceof Exception);
        } finally {
            blank.stop(0);
        }
    }

    @Test
    public void aPayReplyWithAnErrorCodeAndNoResultIsAFailure() {
        // translateToObject hands back the raw data string, so only the envelope handling and the
        // nested code_ and message_ fields decide the result status.
        AbstractPayResponseData<String> pay = new AbstractPayResponseData<String>() {
            @Override
            protected String translateToObject(String json) {
                return json;
            }
        };
        // The outer result is true, but the inner code_ 500 marks the reply as failed, and
        // message_ becomes the result message.
        pay.toObjectFromJson("{\"result\":true,\"data\":\"{\\\"code_\\\":500,\\\"message_\\\":\\\"busy\\\"}\"}");
        assertFalse(pay.getResultStatus());
        assertEquals("busy", pay.getResultMessage());
    }

    /**
     * One callback shape serves every async test, and each outcome kind leaves a distinguishable
     * value. Success stores the result only when it arrives on the main looper. Errors store the
     * exception, and failures store the message prefixed with "failure: ".
     */
    private static RequestCallback<RnUpdaterResult> callback(AtomicReference<Object> outcome) {
        return new RequestCallback<RnUpdaterResult>() {
            @Override
            public ResponseData<RnUpdaterResult> getResponseData() {
                return new RnUpdaterResponseData();
            }

            @Override
            public void onSuccess(RnUpdaterResult data) {
                outcome.set(Looper.myLooper() == Looper.getMainLooper() ? data : "off the main thread");
            }

            @Override
            public void onError(Exception ex) {
                outcome.set(ex);
            }

            @Override
            public void onFailure(String msg) {
                outcome.set("failure: " + msg);
            }
        };
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
     * posted callbacks run; if nothing arrived it returns null, which the callers' assertions
     * reject.
     */
    private static Object await(AtomicReference<Object> outcome) throws InterruptedException {
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.get();
    }
}
