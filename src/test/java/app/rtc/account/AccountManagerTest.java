/*
 * Drives AccountManager requests against the API that JsHost.startApi provides, and checks what
 * TokenManager does with each answer. Each request reports one outcome to an AccountCallback, and
 * Results queues it so the test thread can wait for it. A later poll that returns null shows that
 * no further outcome came. TokenManager is static, so setUp sets the state back to VALID and
 * replaces the listener before each test, and every test sets its own token first. The token
 * listener counts each entry into the expired state in expiries, and one test's listener also
 * renews the token.
 */
package app.rtc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.manager.TokenManager;
import app.token.TokenConstants.TokenStatus;

import io.bralanor.uniplugin.JsHost;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The retry rules of AccountManager and TokenManager that sign-in and token expiry rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /** Keeps each outcome a request reports. */
    static class Results extends LinkedBlockingQueue<String> implements AccountCallback {
        @Override
        public void onSuccess() {
            add("success");
        }

        @Override
        public void onError() {
            add("error");
        }

        @Override
        public void onExpired() {
            add("expired");
        }
    }

    /**
     * Outcomes reported from any thread wait in this blocking queue until next() polls them, in
     * the order they were added.
     */
    private final Results results = new Results();
    private final AccountCallback callback = results;
    /**
     * Counts how often the token listener ran. The listener from setUp only counts, so a test that
     * needs a renewal installs its own.
     */
    private final AtomicInteger expiries = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        JsHost.startApi();
        // Clears whatever state an earlier test left, so the first transition in each test starts
        // from VALID.
        TokenManager.updateState(TokenStatus.VALID);
        TokenManager.setTokenListener(expiries::incrementAndGet);
    }

    private String next(int seconds) throws InterruptedException {
        // Returns null when no outcome arrives within the given seconds, which lets assertNull
        // prove that nothing more was reported.
        return results.poll(seconds, TimeUnit.SECONDS);
    }

    /** The account request tells the callback before it stores the state. */
    private static int stateAfterTheCallback() throws InterruptedException {
        // The half-second pause lets that store finish; reading the status straight after next()
        // could still return the previous one.
        Thread.sleep(500);
        return TokenManager.getTokenState().getStatus();
    }

    @Test
    public void anExpiredTokenIsRetriedWithTheRenewedOne() throws Exception {
        TokenManager.updateToken(JsHost.OLD);
        // This listener renews on expiry, so the retry carries GOOD and succeeds, and the listener
        // runs exactly once.
        TokenManager.setTokenListener(() -> {
            expiries.incrementAndGet();
            TokenManager.updateToken(JsHost.GOOD);
        });
        AccountManager manager = new AccountManager();
        manager.requestAccountInfo("u1", callback);
        assertEquals("success", next(5));
        assertEquals(1, expiries.get());
        assertEquals(TokenStatus.VALID, stateAfterTheCallback());
        // The account name is the user id with _container appended, so u1 becomes u1_container.
        assertEquals("u1_container", manager.getAccountInfo().getContainerRtmAccount().getAccount());

        // The RTM and RTC requests reuse the same manager once the account info is stored, and
        // their names derive from u1 and room in the same way.
        manager.requestRtmToken(callback);
        assertEquals("success", next(5));
        assertEquals("u1_h5", manager.getRtmToken().getH5RtmToken().getAccount());
        manager.requestRtcToken("room", callback);
        assertEquals("success", next(5));
        assertEquals("room", manager.getRtcToken().getContainerRtcToken().getChannel());
    }

    @Test
    public void fourExpiredAnswersEndExpired() throws Exception {
        TokenManager.updateToken(JsHost.OLD);
        new AccountManager().requestAccountInfo("u1", callback);
        // The setUp listener does not renew the token, so every retry carries OLD again. The 8
        // second wait covers all the answers before the single expired outcome.
        assertEquals("expired", next(8));
        assertNull(next(2));
        // Expiry is told once, on the change into expired, not on each answer.
        assertEquals(1, expiries.get());
        assertEquals(TokenStatus.EXPIRED, TokenManager.getTokenState().getStatus());
    }

    @Test
    public void aRefusedTokenStopsLaterRequestsBeforeTheyAreSent() throws Exception {
        // A token the API does not know ends in expired for the callback, but leaves TokenManager
        // INVALID and never tells the listener.
        TokenManager.updateToken("unknown-token");
        AccountManager manager = new AccountManager();
        manager.requestAccountInfo("u1", callback);
        assertEquals("expired", next(5));
        assertEquals(TokenStatus.INVALID, stateAfterTheCallback());
        TokenManager.updateToken(JsHost.GOOD);
        // Even with GOOD set, the INVALID state makes the next request answer expired within a
        // second, and the listener stays at zero.
        manager.requestAccountInfo("u1", callback);
        assertEquals("expired", next(1));
        assertEquals(0, expiries.get());
    }

    @Test
    public void anotherCodeIsAnError() throws Exception {
        TokenManager.updateToken(JsHost.GOOD);
        // An empty user id ends in error, and the 2 second poll shows that no retry adds a second
        // outcome.
        new AccountManager().requestAccountInfo("", callback);
        assertEquals("error", next(5));
        assertNull(next(2));
    }

    @Test
    public void theTokenListenerHearsOnlyAChangeIntoExpired() {
        // Starting from VALID: the first EXPIRED counts 1, the repeated EXPIRED and the INVALID
        // add nothing, and VALID followed by EXPIRED counts 2.
        TokenManager.updateState(TokenStatus.EXPIRED);
        TokenManager.updateState(TokenStatus.EXPIRED);
        TokenManager.updateState(TokenStatus.INVALID);
        assertEquals(1, expiries.get());
        TokenManager.updateState(TokenStatus.VALID);
        TokenManager.updateState(TokenStatus.EXPIRED);
        assertEquals(2, expiries.get());
    }
}
