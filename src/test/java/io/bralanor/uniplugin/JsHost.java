/*
 * Shared helpers for the plug-in tests. startApi starts one ApiStandIn per JVM and writes its base
 * URL to app.api.base. module and instance build objects the way the host would, and signIn builds
 * the JSON that registerServiceEventListener takes. Robolectric runs posted work only when the
 * main looper is idled, so await and settle idle it inside a polling loop instead of just
 * sleeping. Events records each callback payload so a test can wait for a matching one.
 */
package io.bralanor.uniplugin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiStandIn;

/**
 * Plays the uni-app host and the JavaScript side for tests: the API stand-in (ApiUrls pointed at
 * it), the module and component as the host makes them, and JS callbacks that keep every payload.
 */
public final class JsHost {
    /**
     * GOOD and FRESH go to ApiStandIn in its accepted list, and OLD in the list that the account
     * tests see answered as expired.
     */
    public static final String GOOD = "good-token";
    public static final String FRESH = "fresh-token";
    public static final String OLD = "old-token";

    private static ApiStandIn api;

    private JsHost() {
    }

    /** One stand-in per JVM: ApiUrls reads its address once. */
    public static synchronized void startApi() throws IOException {
        // Later calls return at once, so every test can call this from setUp; synchronized keeps
        // two threads from starting two instances.
        if (api == null) {
            api = new ApiStandIn(0, Arrays.asList(GOOD, FRESH), Arrays.asList(OLD));
            System.setProperty("app.api.base", api.baseUrl());
        }
    }

    public static UniSDKInstance instance() {
        return new UniSDKInstance(RuntimeEnvironment.getApplication());
    }

    public static ZQVRShowServiceModule module() {
        ZQVRShowServiceModule module = new ZQVRShowServiceModule();
        // The host sets mUniSDKInstance after construction, so it is set here in the same way.
        module.mUniSDKInstance = instance();
        return module;
    }

    public static JSONObject signIn(String token, String appId, String userId) {
        JSONObject json = new JSONObject();
        json.put(ShowEventKeys.TOKEN, token);
        json.put(ShowEventKeys.APP_ID, appId);
        json.put(ShowEventKeys.USER_ID, userId);
        return json;
    }

    /** Runs the main looper until the condition holds, or fails after the given time. */
    public static void await(String what, long millis, BooleanSupplier condition) {
        // The condition is checked after every idle and once more after the deadline has passed,
        // with polls 20 ms apart.
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given time. */
    public static void settle(long millis) {
        long deadline = System.currentTimeMillis() + millis;
        // The extra second on the timeout means this wait always ends by its own condition, never
        // by fail.
        await("nothing", millis + 1000, () -> System.currentTimeMillis() > deadline);
    }

    /** A JS callback: keeps a copy of each payload as it was handed over. */
    public static class Events implements UniJSCallback {
        /**
         * Copy-on-write, so callbacks can add payloads while a test thread is counting them.
         */
        public final List<JSONObject> payloads = new CopyOnWriteArrayList<>();
        private final String name;

        public Events(String name) {
            this.name = name;
        }

        @Override
        public void invoke(Object data) {
            // invoke and invokeAndKeepAlive are treated alike, so even a one-shot callback keeps
            // every payload.
            invokeAndKeepAlive(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Serialising and parsing again builds a new JSONObject, so later changes to the
            // sender's object do not alter what was kept.
            JSONObject copy = JSON.parseObject(JSON.toJSONString(data));
            System.out.println(name + " <- " + copy);
            payloads.add(copy);
        }

        /**
         * A null state or reason matches any value, while the event type must match exactly. For
         * example, count(X, 3, null) counts every X payload with state 3, whatever its reason.
         */
        public int count(String eventType, Integer state, Integer reason) {
            int count = 0;
            for (JSONObject payload : payloads) {
                if (eventType.equals(payload.getString(ShowEventKeys.EVENT_TYPE))
                        && (state == null || state.equals(payload.getInteger(ShowEventKeys.STATE)))
                        && (reason == null || reason.equals(payload.getInteger(ShowEventKeys.REASON)))) {
                    count++;
                }
            }
            return count;
        }

        public void await(String eventType, Integer state, Integer reason, long millis) {
            // The description lists every payload received so far, so a timeout message shows what
            // did arrive.
            JsHost.await(eventType + " " + state + "/" + reason + " in " + payloads, millis,
                    () -> count(eventType, state, reason) > 0);
        }

        public JSONObject last() {
            // Throws an IndexOutOfBoundsException when no payload has arrived yet.
            return payloads.get(payloads.size() - 1);
        }
    }
}
