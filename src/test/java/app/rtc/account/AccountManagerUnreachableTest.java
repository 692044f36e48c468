package app.rtc.account;

import static org.junit.Assert.assertEquals;

import app.manager.TokenManager;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An API that can't be reached: the account request reports an error. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerUnreachableTest {

    @BeforeClass
    public static void pointAtAClosedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("app.api.base", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    @Test
    public void anIoFailureIsAnError() throws Exception {
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        TokenManager.updateToken("any-token");
        new AccountManager().requestAccountInfo("u1", new AccountCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError() {
                results.add("error");
            }

            @Override
            public void onExpired() {
                results.add("expired");
            }
        });
        assertEquals("error", results.poll(5, TimeUnit.SECONDS));
    }
}
