/*
 * Drives the module the way JS calls it, one scenario per test, and checks the connection, token
 * and log events recorded by a JsHost.Events sink. Each test runs on a new test object, so it gets
 * a new module and sink; setUp starts the API, and tearDown destroys the module and settles so
 * that a sign-in from one test does not run into the next. Events are matched by type, state and
 * reason.
 */
package io.bralanor.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static io.bralanor.uniplugin.JsHost.signIn;
import static io.bralanor.uniplugin.ShowEventKeys.ON_CONNECTION_STATE_CHANGED;
import static io.bralanor.uniplugin.ShowEventKeys.ON_TOKEN_EXPIRED;

import app.log.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Sign-in, token expiry, openLog and destroy, called as JS calls the module. */
@RunWith(RobolectricTestRunner.class)
public class ZQVRShowServiceModuleTest {

    /**
     * JUnit builds a new test object for each test, so these initializers run once per test.
     */
    private final ZQVRShowServiceModule module = JsHost.module();
    private final JsHost.Events js = new JsHost.Events("js");

    @Before
    public void setUp() throws Exception {
        JsHost.startApi();
    }

    @After
    public void tearDown() {
        module.destroy();
        // Lets a sign-in still under way end before the next test signs in again.
        JsHost.settle(1500);
    }

    @Test
    public void signInReachesConnected() {
        module.registerServiceEventListener(signIn(JsHost.GOOD, "app", "service01"), js);
        js.await(ON_CONNECTION_STATE_CHANGED, 3, 2, 10000);
        // The first recorded event is state 2 with reason 1, the connecting step before the
        // awaited connected pair; the RTM stub's login posts the same two pairs in this order.
        assertEquals(2, (int) js.payloads.get(0).getInteger("state"));
        assertEquals(1, (int) js.payloads.get(0).getInteger("reason"));
    }

    @Test
    public void missingAppIdReportsReason7() {
        module.registerServiceEventListener(signIn(JsHost.GOOD, null, "service01"), js);
        // The missing app id is reported first as state 1, reason 7, before the connected pair
        // below.
        js.await(ON_CONNECTION_STATE_CHANGED, 1, 7, 5000);
        // Sign-in goes on with the account's own app id.
        js.await(ON_CONNECTION_STATE_CHANGED, 3, 2, 10000);
    }

    @Test
    public void missingTokenReportsReason8() {
        module.registerServiceEventListener(signIn(null, "app", "service01"), js);
        // A null token is reported as state 1 with reason 8, and nothing further is awaited.
        js.await(ON_CONNECTION_STATE_CHANGED, 1, 8, 5000);
    }

    @Test
    public void refusedTokenEndsDisconnectedOnce() {
        module.registerServiceEventListener(signIn("unknown-token", "app", "service01"), js);
        js.await(ON_CONNECTION_STATE_CHANGED, 1, 8, 5000);
        // The settle gives a second report time to arrive, so the counts below would catch it.
        JsHost.settle(1500);
        // RTM and RTC both report the refusal; the repeat of state 1 is not passed on.
        assertEquals(1, js.count(ON_CONNECTION_STATE_CHANGED, 1, null));
        assertEquals(0, js.count(ON_CONNECTION_STATE_CHANGED, 3, null));
    }

    @Test
    public void aGoodTokenSignsInAfterARefusedOne() {
        module.registerServiceEventListener(signIn("unknown-token", "app", "service01"), js);
        js.await(ON_CONNECTION_STATE_CHANGED, 1, 8, 5000);
        // Destroying and settling first lets the refused sign-in end; the same module and sink are
        // then reused, and the refusal never recorded state 3, so the pair awaited next can only
        // come from the new sign-in.
        module.destroy();
        JsHost.settle(1500);
        module.registerServiceEventListener(signIn(JsHost.GOOD, "app", "service01"), js);
        js.await(ON_CONNECTION_STATE_CHANGED, 3, 2, 10000);
    }

    @Test
    public void expiredTokenIsRenewedFromTheCallbackAndSignInGoesOn() {
        // A sink that renews the token from inside the event callback, as a JS handler would.
        JsHost.Events renewing = new JsHost.Events("js") {
            @Override
            public void invokeAndKeepAlive(Object data) {
                // Recording first is needed: last() then returns this very event, so the type
                // check looks at it.
                super.invokeAndKeepAlive(data);
                if (ON_TOKEN_EXPIRED.equals(last().getString(ShowEventKeys.EVENT_TYPE))) {
                    // Renewed while the callback is still running; the connected pair awaited
                    // below shows that sign-in went on with the fresh token.
                    module.renewToken(JsHost.FRESH);
                }
            }
        };
        module.registerServiceEventListener(signIn(JsHost.OLD, "app", "service01"), renewing);
        renewing.await(ON_TOKEN_EXPIRED, null, null, 5000);
        renewing.await(ON_CONNECTION_STATE_CHANGED, 3, 2, 10000);
    }

    @Test
    public void destroyReportsReason4AndDropsLaterEvents() {
        module.registerServiceEventListener(signIn(JsHost.GOOD, "app", "service01"), js);
        js.await(ON_CONNECTION_STATE_CHANGED, 3, 2, 10000);
        module.destroy();
        js.await(ON_CONNECTION_STATE_CHANGED, 1, 4, 5000);
        // The number of events recorded right after the destroy report must not grow over the next
        // 500 ms.
        int count = js.payloads.size();
        JsHost.settle(500);
        assertEquals(count, js.payloads.size());
    }

    @Test
    public void openLogTurnsLoggingOn() {
        ShadowLog.clear();
        Logger.info("ModuleTest", "before");
        // Logging is expected to be off when this test starts, so this line is dropped.
        assertTrue(ShadowLog.getLogsForTag("ModuleTest").isEmpty());
        module.openLog();
        Logger.info("ModuleTest", "after");
        // After openLog exactly one line is kept under the tag: the one written after the call.
        assertEquals(1, ShadowLog.getLogsForTag("ModuleTest").size());
    }
}
