/*
 * Each test gets a fresh HttpServer on a loopback port, with endpoints for echoing requests, an
 * empty 404, a 403 with a body and plain text. The tests check request encoding, headers and the
 * stored cookie. They also check how JsonResponseHandler turns answers that are not JSON into
 * ApiException codes and messages.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.error.ApiException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GET and POST against a loopback server, and how JsonResponseHandler reads answers. */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectionUtilsTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Echoes what it got as JSON, with a cookie.
        server.createContext("/echo", exchange -> {
            JSONObject echo = new JSONObject();
            try {
                echo.put("method", exchange.getRequestMethod());
                echo.put("query", exchange.getRequestURI().getRawQuery());
                echo.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                echo.put("header", exchange.getRequestHeaders().getFirst("X-Test"));
                echo.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
            } catch (Exception e) {
                // JSONObject.put declares a checked JSONException and the handler may only throw
                // IOException, so it is wrapped.
                throw new IOException(e);
            }
            exchange.getResponseHeaders().add("Set-Cookie", "sid=ab; Path=/");
            reply(exchange, 200, echo.toString());
        });
        server.createContext("/missing", exchange -> reply(exchange, 404, ""));
        server.createContext("/denied", exchange -> reply(exchange, 403, "no access"));
        server.createContext("/text", exchange -> reply(exchange, 200, "plain text"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer there is no response body, which an empty string needs,
        // since 0 would mean chunked.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void getAndPostReachTheServer() throws IOException {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("a", 1);
        query.put("b", "two");
        query.put("c", "x y&z=\u00e9");
        JSONObject got = HttpConnectionUtils.get(base + "/echo", query, new JsonResponseHandler());
        assertEquals("GET", got.optString("method"));
        // Keys keep map order; the space becomes %20, & becomes %26, = becomes %3D and é its UTF-8
        // bytes %C3%A9.
        assertEquals("a=1&b=two&c=x%20y%26z%3D%C3%A9", got.optString("query"));
        // Only the name=value part of Set-Cookie is kept; the Path attribute is dropped.
        assertEquals("sid=ab", HttpConnectionUtils.cookie);

        Map<String, Object> json = new LinkedHashMap<>();
        // The "body" entry is sent as the raw request body, so the JSON text arrives unchanged.
        json.put("body", "{\"k\":\"caf\u00e9\"}");
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Test", "v");
        got = HttpConnectionUtils.post(base + "/echo", json, "UTF-8", MimeTypes.JSON, headers, new JsonResponseHandler());
        assertEquals("POST", got.optString("method"));
        assertEquals("{\"k\":\"caf\u00e9\"}", got.optString("body"));
        assertEquals("v", got.optString("header"));
        assertEquals(MimeTypes.JSON, got.optString("type"));

        Map<String, Object> form = new LinkedHashMap<>();
        form.put("a", 1);
        form.put("b", "x y");
        got = HttpConnectionUtils.postForm(base + "/echo", form, new JsonResponseHandler());
        // Form encoding writes the space as + instead of %20, and postForm sets the form content
        // type with a UTF-8 charset.
        assertEquals("a=1&b=x+y", got.optString("body"));
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", got.optString("type"));
    }

    @Test
    public void answersThatAreNotJsonBecomeApiExceptions() throws IOException {
        // A 403 with text reports that text, and a 404 with no body falls back to the reason
        // phrase. A 200 that is not JSON still fails, with code 200 and "OK".
        expectFailure("/denied", 403, "no access");
        expectFailure("/missing", 404, "Not Found");
        expectFailure("/text", 200, "OK");
    }

    private void expectFailure(String path, int code, String message) throws IOException {
        try {
            HttpConnectionUtils.get(base + path, new JsonResponseHandler());
            fail(path + " gave no ApiException");
        } catch (ApiException e) {
            assertEquals(code, e.getCode());
            assertEquals(message, e.getMessage());
        }
    }
}
