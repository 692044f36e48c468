/*
 * Plays one call end to end in a single process: the module signs in as service01 as JS would, the
 * project's CallWebServiceImpl connects as client_01 and attaches a caller page, the module then
 * reports the incoming call, and the component loads the VR page. The page's WebBridge and the
 * caller's page bridge are called directly in place of page script. Progress is read from shared
 * recorders: the Events sinks for module and component, the callerEvents list, and the scripts and
 * log lines caught by RecordingWebView and ShadowLog. Each step waits on what the one before set
 * up, so the order must stay as written.
 */
package io.bralanor.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static io.bralanor.uniplugin.JsHost.signIn;
import static io.bralanor.uniplugin.ShowEventKeys.ON_CONNECTION_STATE_CHANGED;
import static io.bralanor.uniplugin.ShowEventKeys.ON_RECEIVE_CALL;
import static io.bralanor.uniplugin.ShowEventKeys.ON_VR_SHOW_STATE_CHANGED;

import android.webkit.WebView;

import app.agora.rtc.RtcManager;
import app.agora.rtm.RtmManager;
import app.log.Logger;
import app.vr.show.rtc.VrShowJsBridge;
import app.vr.show.webview.JsBridge;
import app.webview.call.CallWebServiceImpl;
import app.webview.call.ResultCallback2;
import app.webview.call.ToggleListener;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * A whole call, the service driven from the module and the component as
 * JS drives them, the project's own CallWebServiceImpl calling, the page played through WebBridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ShowCallTest {

    /**
     * The caller's listener callbacks add to this list while JsHost.await polls it from the test
     * thread, so a copy-on-write list lets both use it without a lock.
     */
    private final List<String> callerEvents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        JsHost.startApi();
        // The AgoraRTCHandler and ServiceVRShowViewJSBridge checks below read ShadowLog, which
        // only gets Logger lines while logging is on, as openLogTurnsLoggingOn in the module test
        // shows.
        Logger.setEnabled(true);
    }

    @Test
    public void aWholeCall() {
        ZQVRShowServiceModule module = JsHost.module();
        JsHost.Events js = new JsHost.Events("module");
        module.registerServiceEventListener(signIn(JsHost.GOOD, "app", "service01"), js);
        // State 3 with reason 2 is the connected pair, and the caller is only started once the
        // service side has reached it.
        js.await(ON_CONNECTION_STATE_CHANGED, 3, 2, 10000);

        CallWebServiceImpl caller = new CallWebServiceImpl(new RtmManager(), new RtcManager());
        caller.bindCallback("client_01", new ToggleListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
                callerEvents.add("connection " + state);
            }

            @Override
            public void onTokenExpired() {
            }
        });
        // The caller page is attached only after the caller itself reports state 3.
        JsHost.await("caller connected", 10000, () -> callerEvents.contains("connection 3"));
        WebView callerPage = new WebView(RuntimeEnvironment.getApplication());
        // After this attach the module is expected to report the incoming call; the page's show
        // states and its reset come back through this callback into callerEvents.
        caller.attachWebView("https://caller.page.example/", callerPage, new ResultCallback2() {
            @Override
            public void onError(int errorCode, int reasonCode) {
            }

            @Override
            public void onStateChanged(int state, int reason) {
                callerEvents.add("show " + state);
            }

            @Override
            public void onStateReset() {
                callerEvents.add("reset");
            }
        });
        js.await(ON_RECEIVE_CALL, null, null, 5000);
        // The ext info is a JSON string inside the call info, so it is parsed a second time; its
        // mp_rtm_id is the caller's bound id with _container added, so client_01 gives
        // client_01_container.
        JSONObject callInfo = JSONObject.parseObject(js.last().getJSONObject(ShowEventKeys.CALL_INFO).getString(ShowEventKeys.EXT_INFO));
        assertEquals("client_01_container", callInfo.getString("mp_rtm_id"));

        // Scene data pushed before the page asks for it is held until it does.
        module.pushMessage("{\"type\":\"service.scene_data\",\"content\":{\"scene_data\":\"it's\\nhere\"}}");
        // The component is built after the scene data push, so that data has to wait for the
        // page's canReceiveSceneData below.
        ZQVRShowServiceView component = new ZQVRShowServiceView(JsHost.instance(), null, null);
        JsHost.Events view = new JsHost.Events("component");
        component.showVR(new JSONObject(), view);
        view.await(ON_VR_SHOW_STATE_CHANGED, 2, 1, 5000);
        WebView webView = component.getHostView();
        // The page URL may be loaded after showVR returns, so the shadow is polled rather than
        // read at once.
        JsHost.await("the VR page", 5000, () -> shadowOf(webView).getLastLoadedUrl() != null);
        String page = shadowOf(webView).getLastLoadedUrl();
        // The page's RTM id is the service id with _h5 added, so service01 gives service01_h5.
        assertTrue(page, page.startsWith("https://vr.vendor.example/demo/?m=sample_model&h5_rtm_id=service01_h5&agora_app_id="));
        // The object registered under WebBridge is taken from the shadow and called directly, as
        // the page's JavaScript would call it.
        VrShowJsBridge bridge = (VrShowJsBridge) shadowOf(webView).getJavascriptInterface("WebBridge");

        bridge.canReceiveSceneData();
        // The pushed value is it's, a newline, then here; inside the single-quoted JS call it must
        // read 'it\'s\nhere', with the apostrophe escaped and the newline written as backslash n.
        JsHost.await("scene data", 5000, () -> RecordingWebView.SCRIPTS.contains("javascript:zqAPI.takeLook.setSceneData('it\\'s\\nhere')"));
        bridge.createAndJoinRTCChannel();
        // By the time the view reaches state 3 with reason 2, the page has been sent
        // RTCLinkSuccess and the caller's page has reported show state 2.
        view.await(ON_VR_SHOW_STATE_CHANGED, 3, 2, 15000);
        assertTrue(RecordingWebView.evaluated("javascript:zqAPI.takeLook.RTCLinkSuccess("));
        assertTrue(callerEvents.contains("show 2"));

        // Page events.
        bridge.jumpBuyGoodsDetailsPage("g1");
        view.await(ShowEventKeys.JUMP_BUY_GOODS_DETAILS_PAGE, null, null, 5000);
        assertEquals("g1", view.last().getString(ShowEventKeys.GOODS_INFO));
        // Clearing first keeps the awaits below from matching audio lines logged when RTC was
        // joined; the RTC stub posts local state 0 when publishing stops and 2 when it starts,
        // Agora's STOPPED and ENCODING.
        ShadowLog.clear();
        bridge.mute();
        JsHost.await("local audio stopped", 5000, () -> logged("AgoraRTCHandler", "LOCAL_AUDIO_STREAM_STATE_STOPPED"));
        bridge.unMute();
        JsHost.await("local audio encoding", 5000, () -> logged("AgoraRTCHandler", "LOCAL_AUDIO_STREAM_STATE_ENCODING"));
        bridge.informRtmTokenExpire();
        JsHost.await("a fresh H5 token", 5000, () -> RecordingWebView.evaluated("javascript:zqAPI.takeLook.setH5RtmToken('"));
        // Takes everything after h5_rtm_token= to the end of the URL, so a URL ending
        // h5_rtm_token=abc gives abc; the renewed token sent to the page must differ from it.
        String pageToken = page.substring(page.indexOf("h5_rtm_token=") + "h5_rtm_token=".length());
        assertFalse(RecordingWebView.evaluated("javascript:zqAPI.takeLook.setH5RtmToken('" + pageToken + "')"));
        bridge.pushLog("page log");
        // Checked at once with no wait, so the bridge's pushLog has to log before it returns.
        assertTrue(logged("ServiceVRShowViewJSBridge", "vr show view log:page log"));

        // The caller's page bridge.
        JsBridge callerBridge = (JsBridge) shadowOf(callerPage).getJavascriptInterface("name to do");
        // Cleared again so the caller's mute cannot be confirmed by lines the VR page's mute left
        // behind.
        ShadowLog.clear();
        callerBridge.mute();
        JsHost.await("caller audio stopped", 5000, () -> logged("AgoraRTCHandler", "LOCAL_AUDIO_STREAM_STATE_STOPPED"));
        callerBridge.unMute();
        JsHost.await("caller audio encoding", 5000, () -> logged("AgoraRTCHandler", "LOCAL_AUDIO_STREAM_STATE_ENCODING"));
        callerBridge.pushLog("caller page log");
        callerBridge.onHangUp();
        // Also checked with no wait: hanging up on the caller's bridge must reach onStateReset
        // before onHangUp returns.
        assertTrue(callerEvents.contains("reset"));

        bridge.noticeConnectedSuccess();
        JsHost.settle(300);
        // A second connection notice after state 3 was already reported must not raise another
        // state-3 event; the 300 ms settle gives a late one time to appear.
        assertEquals(1, view.count(ON_VR_SHOW_STATE_CHANGED, 3, null));

        // JS hangs up in state 3: the page is told, the call is cleared and the next call rings.
        module.hangUp();
        JsHost.await("hang-up", 5000, () -> RecordingWebView.evaluated("javascript:zqAPI.takeLook.hangUp("));
        // A new session to the service's container id must ring the module a second time, which
        // shows the earlier call was cleared.
        caller.startSession("service01_container");
        JsHost.await("the next call", 5000, () -> js.count(ON_RECEIVE_CALL, null, null) == 2);

        caller.destroy();
        module.destroy();
    }

    /**
     * True when any line kept under the tag since the last ShadowLog.clear contains the text
     * anywhere in its message.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
