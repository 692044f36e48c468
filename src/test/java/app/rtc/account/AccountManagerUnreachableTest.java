package app.rtc.account;

import static org.junit.Assert.assertEquals;

import app.manager.TokenManager;

import java.net.ServerSocket;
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
        AccountManagerTest.Results results = new AccountManagerTest.Results();
        TokenManager.updateToken("any-token");
        new AccountManager().requestAccountInfo("u1", results);
        assertEquals("error", results.poll(5, TimeUnit.SECONDS));
    }
}
