/*
 * Checks that the singleton ConnectionControl's getData sends three kinds of failure to the error
 * callback, in call order: a path the server lacks, a reply that is not JSON, and a server that
 * has been stopped. A JDK HttpServer on loopback serves the plain text "sunny" at /text. The
 * single assertion right after the calls holds only if getData calls back before it returns.
 */
package com.cylalia.customwatchface.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class ConnectionControlTest {
    private HttpServer mServer;
    private String mBaseUrl;

    /** Keeps each callback as "json", "error" or "plain". */
    private final List<String> mCallbacks = new ArrayList<>();
    private final ViewCallbackListener mListener = new ViewCallbackListener() {
        @Override
        public void callbackFromController(JSONObject json, String parserTag) {
            mCallbacks.add("json " + parserTag);
        }

        @Override
        public void callbackFromController(JSONObject json, Throwable throwable, String parserTag) {
            // Each failure must come with a null JSON object, or the test fails inside the
            // callback.
            assertNull(json);
            mCallbacks.add("error " + parserTag);
        }

        @Override
        public void callbackFromController(JSONObject jsonObject) {
            mCallbacks.add("plain");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build mBaseUrl.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /text is served, so /missing gets the server's 404.
        mServer.createContext("/text", exchange -> {
            byte[] body = "sunny".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void failedRequestsGoToErrorCallback() {
        ConnectionControl control = ConnectionControl.getInstance();

        control.getData(mBaseUrl + "/missing", mListener, "status");
        control.getData(mBaseUrl + "/text", mListener, "no json");
        mServer.stop(0);
        control.getData(mBaseUrl + "/text", mListener, "unreachable");

        assertEquals("[error status, error no json, error unreachable]", mCallbacks.toString());
    }
}
