/*
 * Signs service01 in through the module before each test. Plain RtmManager clients then act as
 * callers: they send raw signalling to service01_container and log what comes back. Each test
 * drives one way a call ends: a busy reply, a hang-up, an offline or invalid caller, a cancel,
 * failed polling, a failed link, or a page hang-up or failure. Most tests end with call(2), which
 * passes only if the module reports a second received call after the first one has ended. Module
 * events go to js and component events go to view. Both keep every payload, so a wait also matches
 * earlier events.
 */
package io.bralanor.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import static io.bralanor.uniplugin.JsHost.signIn;
import static io.bralanor.uniplugin.ShowEventKeys.ON_CALL_INVALID;
import static io.bralanor.uniplugin.ShowEventKeys.ON_CANCEL_CALL;
import static io.bralanor.uniplugin.ShowEventKeys.ON_CONNECTION_STATE_CHANGED;
import static io.bralanor.uniplugin.ShowEventKeys.ON_HANG_UP;
import static io.bralanor.uniplugin.ShowEventKeys.ON_RECEIVE_CALL;
import static io.bralanor.uniplugin.ShowEventKeys.ON_VR_SHOW_STATE_CHANGED;

import app.agora.rtm.RtmManager;
import app.listener.SessionCallback;
import app.signalling.engine.invite.InviteSignallingEngine;
import app.vr.show.core.PeerMessageCallback;
import app.vr.show.rtc.VrShowJsBridge;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The branches of a call that end it, with a plain RTM client as the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ShowCallFailureTest {

    /**
     * A new module for each test, built by JsHost so its SDK instance is set as the host would set
     * it.
     */
    private final ZQVRShowServiceModule module = JsHost.module();
    private final JsHost.Events js = new JsHost.Events("module");
    private final JsHost.Events view = new JsHost.Events("component");
    /**
     * The types of every message the caller receives, in arrival order.
     */
    private final List<String> toCaller = new CopyOnWriteArrayList<>();
    private final InviteSignallingEngine signalling = new InviteSignallingEngine();
    private RtmManager caller;
    private RtmManager second;
    /**
     * When set, the caller sends this text back on receiving invite.join.rtc; null leaves the
     * caller silent.
     */
    private String answerToJoin;

    @Before
    public void setUp() throws Exception {
        JsHost.startApi();
        module.registerServiceEventListener(signIn(JsHost.GOOD, "app", "service01"), js);
        // Tests start only after the module reports connection state 3 with reason 2.
        js.await(ON_CONNECTION_STATE_CHANGED, 3, 2, 10000);
    }

    @After
    public void tearDown() {
        // Destroy and logout come first, then a 1.5 second settle runs the resulting looper work
        // before the next test starts.
        module.destroy();
        if (caller != null) {
            caller.logout();
        }
        if (second != null) {
            second.logout();
        }
        JsHost.settle(1500);
    }

    /** Signs the caller in; it keeps the type of every message it receives. */
    private void callerSignsIn(String uuid) {
        caller = rtmUser(uuid, message -> {
            String type = message.getString("type");
            toCaller.add(type);
            // caller is read when a message arrives, which is after rtmUser has returned and the
            // field has been set.
            if ("invite.join.rtc".equals(type) && answerToJoin != null) {
                send(caller, answerToJoin);
            }
        });
    }

    /** Signs a plain RTM client in; each message it receives goes to received. */
    private RtmManager rtmUser(String uuid, Consumer<JSONObject> received) {
        // Set from the session callback and checked by the await below while the looper idles.
        AtomicBoolean connected = new AtomicBoolean();
        RtmManager user = new RtmManager();
        user.addSessionListener(new SessionCallback() {
            @Override
            public void onConnected() {
                connected.set(true);
            }

            @Override
            public void onMessageReceived(String peerId, String message) {
                // Each message text is parsed as JSON before it reaches the consumer.
                received.accept(JSONObject.parseObject(message));
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onReconnecting() {
            }

            @Override
            public void onRemoteLogin() {
            }

            @Override
            public void onAccountFailed() {
            }

            @Override
            public void onTokenFailed() {
            }

            @Override
            public void onSessionExpired() {
            }
        });
        // Waits up to 10 seconds for onConnected before handing the client back.
        user.login(uuid);
        JsHost.await(uuid + " signed in", 10000, connected::get);
        return user;
    }

    private void send(String message) {
        send(caller, message);
    }

    private void send(RtmManager from, String message) {
        // Every message goes to service01_container, and the send results are ignored.
        from.sendPeerMessage("service01_container", message, new PeerMessageCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, int peerMessageState) {
            }
        });
    }

    private void call(int calls) {
        send(signalling.buildVrSignalling("call-" + calls));
        // The count is the total number of received calls over the whole test, so call(n) expects
        // exactly n. call(2) therefore needs the module to accept a new call after the first one
        // has ended.
        JsHost.await("call " + calls, 5000, () -> js.count(ON_RECEIVE_CALL, null, null) == calls);
    }

    private VrShowJsBridge showVR() {
        // A null container and null data are enough here. The component must report show state 2
        // with reason 1 before its WebBridge is read back.
        ZQVRShowServiceView component = new ZQVRShowServiceView(JsHost.instance(), null, null);
        component.showVR(new JSONObject(), view);
        view.await(ON_VR_SHOW_STATE_CHANGED, 2, 1, 5000);
        JsHost.await("the page bridge", 5000, () -> shadowOf(component.getHostView()).getJavascriptInterface("WebBridge") != null);
        return (VrShowJsBridge) shadowOf(component.getHostView()).getJavascriptInterface("WebBridge");
    }

    @Test
    public void aSecondCallIsAnsweredBusy() {
        callerSignsIn("client_01");
        call(1);
        List<JSONObject> toSecond = new CopyOnWriteArrayList<>();
        second = rtmUser("client_02", toSecond::add);
        // A second caller sends call-2, naming its own container ids, while call-1 is still open.
        send(second, "{\"type\":\"caller.call_out\",\"take_look_uuid\":\"call-2\",\"content\":"
                + "{\"mp_h5_rtm_id\":\"client_02_container\",\"mp_rtm_id\":\"client_02_container\"}}");
        JsHost.await("busy", 5000, () -> !toSecond.isEmpty());
        // The busy reply goes to the second caller and echoes its call id.
        assertEquals("service.call_busy", toSecond.get(0).getString("type"));
        assertEquals("call-2", toSecond.get(0).getString("take_look_uuid"));
        // The module reported no second call.
        assertEquals(1, js.count(ON_RECEIVE_CALL, null, null));
        // The first call goes on: it is answered, and was told nothing of the second.
        showVR();
        JsHost.await("answer", 5000, () -> toCaller.contains("service.call_answer"));
        assertFalse(toCaller.contains("service.call_busy"));
    }

    @Test
    public void hangUpBeforeTheLinkRefusesTheCallerAndClearsTheCall() {
        callerSignsIn("client_01");
        call(1);
        // The hang-up comes before showVR, so no page is open, and the caller must receive
        // service.call_refuse.
        module.hangUp();
        JsHost.await("refusal", 5000, () -> toCaller.contains("service.call_refuse"));
        call(2);
    }

    @Test
    public void aCallerOfflineAtTheInviteIsInvalid() {
        // The invite names client_01_container as the caller, who is not online.
        callerSignsIn("client_09");
        send(signalling.buildVrSignalling("call-1"));
        js.await(ON_CALL_INVALID, null, null, 5000);
        assertEquals(0, js.count(ON_RECEIVE_CALL, null, null));
    }

    @Test
    public void aStatusMessageMakesTheCallInvalid() {
        callerSignsIn("client_01");
        call(1);
        // The status message carries the id of the open call, call-1.
        send("{\"type\":\"caller.call_invalid\",\"content\":{},\"take_look_uuid\":\"call-1\"}");
        js.await(ON_CALL_INVALID, null, null, 5000);
        call(2);
    }

    @Test
    public void aLeaveMessageCancelsTheCall() {
        callerSignsIn("client_01");
        call(1);
        showVR();
        // With a page open, the cancel also produces show state 5 with reason 5 and a
        // cancelRespond script evaluated on the page.
        send("{\"type\":\"caller.call_cancel\",\"content\":{},\"take_look_uuid\":\"call-1\"}");
        js.await(ON_CANCEL_CALL, null, null, 5000);
        view.await(ON_VR_SHOW_STATE_CHANGED, 5, 5, 5000);
        JsHost.await("cancelRespond", 5000, () -> RecordingWebView.evaluated("javascript:zqAPI.takeLook.cancelRespond("));
        call(2);
    }

    @Test
    public void aCallerGoneWhilePolledCancelsTheCallAfterFiveChecks() {
        callerSignsIn("client_01");
        call(1);
        // The caller leaves without sending anything, so only the offline checks can notice.
        caller.logout();
        long start = System.currentTimeMillis();
        js.await(ON_CANCEL_CALL, null, null, 15000);
        // The first check is at 1 s, then one every 2 s: the fifth fails at about 9 s.
        long waited = System.currentTimeMillis() - start;
        // 7 seconds leaves a margin below the roughly 9 seconds of the fifth check, and shows the
        // cancel did not follow the first failure.
        assertEquals("cancelled after " + waited + " ms", true, waited > 7000);
    }

    @Test
    public void aCallerThatNeverJoinsFailsTheLink() {
        callerSignsIn("client_01");
        call(1);
        VrShowJsBridge page = showVR();
        // The page asks to join, and the service sends invite.join.rtc to the caller. The caller
        // does not answer, because answerToJoin is null.
        page.createAndJoinRTCChannel();
        JsHost.await("join message", 5000, () -> toCaller.contains("invite.join.rtc"));
        // With no answer, the link must fail within 15 seconds as show state 5 with reason 4, and
        // noticeH5RTCLinkFail must be evaluated on the page.
        view.await(ON_VR_SHOW_STATE_CHANGED, 5, 4, 15000);
        JsHost.await("link failure", 5000, () -> RecordingWebView.evaluated("javascript:zqAPI.takeLook.noticeH5RTCLinkFail("));
        call(2);
    }

    @Test
    public void aFailedJoinResultFailsTheLink() {
        callerSignsIn("client_01");
        call(1);
        // The caller answers the join with a false result, so the same failure is expected within
        // 5 seconds.
        answerToJoin = signalling.buildResultSignalling("call-1", false);
        showVR().createAndJoinRTCChannel();
        view.await(ON_VR_SHOW_STATE_CHANGED, 5, 4, 5000);
        JsHost.await("link failure", 5000, () -> RecordingWebView.evaluated("javascript:zqAPI.takeLook.noticeH5RTCLinkFail("));
        call(2);
    }

    @Test
    public void thePageHangsUp() {
        callerSignsIn("client_01");
        call(1);
        // The page calls hangUp itself, through the bridge returned by showVR.
        showVR().hangUp();
        view.await(ON_HANG_UP, null, null, 5000);
        call(2);
    }

    @Test
    public void thePageReportsAFailedConnection() {
        callerSignsIn("client_01");
        call(1);
        // The page reports a failed connection, and show state 5 with reason 3 must follow before
        // a second call is accepted.
        showVR().noticeConnectedFail();
        view.await(ON_VR_SHOW_STATE_CHANGED, 5, 3, 5000);
        call(2);
    }
}
