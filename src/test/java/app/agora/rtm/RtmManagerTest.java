/*
 * Logs one manager in twice as "u1" and checks that after the second login the only session event
 * is onConnected, with no late event from the first login's client.
 */
package app.agora.rtm;

import static org.junit.Assert.assertEquals;

import app.listener.SessionCallback;
import app.manager.InitInfoManager;
import app.manager.TokenManager;

import io.bralanor.uniplugin.JsHost;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A login chain started again replaces the client it made before. */
@RunWith(RobolectricTestRunner.class)
public class RtmManagerTest {

    @Test
    public void signingInAgainReleasesTheLastClient() throws Exception {
        JsHost.startApi();
        TokenManager.updateToken(JsHost.GOOD);
        InitInfoManager.setContext(RuntimeEnvironment.getApplication());
        List<String> events = new CopyOnWriteArrayList<>();
        // A dynamic proxy records the name of every SessionCallback method called and returns
        // null, which fits since they are all void.
        SessionCallback callback = (SessionCallback) Proxy.newProxyInstance(SessionCallback.class.getClassLoader(),
                new Class<?>[]{SessionCallback.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
        RtmManager manager = new RtmManager();
        manager.addSessionListener(callback);
        manager.login("u1");
        JsHost.await("first login", 10000, () -> events.contains("onConnected"));
        events.clear();
        manager.login("u1");
        JsHost.await("second login", 10000, () -> events.contains("onConnected"));
        // Waits 500 ms more so any event still coming from the replaced client lands in the list
        // before the exact comparison.
        JsHost.settle(500);
        assertEquals("[onConnected]", events.toString());
        manager.logout();
    }
}
