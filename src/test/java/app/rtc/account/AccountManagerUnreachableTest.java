/*
 * Checks that a request which gets no answer is reported as error, not as success or expired. The
 * class starts its own ApiStandIn that accepts any-token and points app.api.base at it once,
 * before any test. One success shows first that the manager reaches the API. After stop(), the
 * account, RTM and RTC requests must each end in error.
 */
package app.rtc.account;

import static org.junit.Assert.assertEquals;

import app.manager.TokenManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStandIn;

/** An API that stops answering: each request reports an error. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerUnreachableTest {

    private static ApiStandIn api;

    @BeforeClass
    public static void startTheApi() throws Exception {
        api = new ApiStandIn(0, Arrays.asList("any-token"), Collections.emptyList());
        System.setProperty("app.api.base", api.baseUrl());
    }

    @Test
    public void anIoFailureIsAnError() throws Exception {
        AccountManagerTest.Results results = new AccountManagerTest.Results();
        TokenManager.updateToken("any-token");
        AccountManager manager = new AccountManager();
        manager.requestAccountInfo("u1", results);
        assertEquals("success", results.poll(5, TimeUnit.SECONDS));
        // From here the API no longer answers, so each of the three request kinds has 5 seconds to
        // report error on the same manager and token.
        api.stop();
        manager.requestAccountInfo("u1", results);
        assertEquals("error", results.poll(5, TimeUnit.SECONDS));
        manager.requestRtmToken(results);
        assertEquals("error", results.poll(5, TimeUnit.SECONDS));
        manager.requestRtcToken("room", results);
        assertEquals("error", results.poll(5, TimeUnit.SECONDS));
    }
}
