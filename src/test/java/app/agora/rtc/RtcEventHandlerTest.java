/*
 * Signs in through AccountManager and wires the provider and the channel name "room" into an
 * RtcEventHandler. It then fires onRequestToken and checks that the fetched RTC token names that
 * channel.
 */
package app.agora.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.manager.TokenManager;
import app.rtc.account.AccountCallback;
import app.rtc.account.AccountManager;

import io.agora.rtc.RtcEngine;
import io.bralanor.uniplugin.JsHost;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's token request renews the token of the joined channel. */
@RunWith(RobolectricTestRunner.class)
public class RtcEventHandlerTest {

    @Test
    public void aTokenRequestIsForTheJoinedChannel() throws Exception {
        JsHost.startApi();
        TokenManager.updateToken(JsHost.GOOD);
        AccountManager provider = new AccountManager();
        CountDownLatch signedIn = new CountDownLatch(1);
        provider.requestAccountInfo("u1", new AccountCallback() {
            @Override
            public void onSuccess() {
                signedIn.countDown();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onExpired() {
            }
        });
        // The provider must be signed in before the handler asks it for a token; the latch fails
        // the test after 5 seconds.
        assertTrue(signedIn.await(5, TimeUnit.SECONDS));
        RtcEventHandler handler = new RtcEventHandler(null);
        handler.setTokenProvider(provider);
        handler.setChannelName("room");
        // The engine is created with this handler as its event handler, after the provider and
        // channel are set.
        handler.setRtcEngine(RtcEngine.create(RuntimeEnvironment.getApplication(), "app", handler));
        handler.onRequestToken();
        // The token arrives asynchronously, so the test polls up to 5000 ms for it before reading
        // its channel.
        JsHost.await("the RTC token", 5000, () -> provider.getRtcToken() != null);
        assertEquals("room", provider.getRtcToken().getContainerRtcToken().getChannel());
    }
}
