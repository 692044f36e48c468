/*
 * Drives a call shown in a WebView from the calling side. bindCallback stores the listener and
 * logs in with a token. attachWebView stores the result callback, enters state 2, loads the page
 * and sends a VR signalling to the peer service01_container. Replies reach InviteSignallingEngine
 * through onPeerMessage, and its onJoin callback joins the RTC channel named in the reply.
 * toggleCallback reports that join result back, and page events map onto mute, unmute and reset.
 */
package app.webview.call;

import app.call.RtcClient;
import app.listener.Signaller;
import app.signalling.engine.invite.InviteHost;
import app.signalling.engine.invite.InviteSignallingEngine;
import app.signalling.engine.invite.join.JoinSignalling;
import app.vr.show.core.BaseVrShowController;
import app.vr.show.core.PeerMessageCallback;
import app.vr.show.webview.WebBridgeListener;
import app.vr.show.webview.WebBridgeView;
import app.vr.show.webview.WebBridgeViewImpl;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.UUID;

public class CallWebServiceImpl extends BaseVrShowController implements CallWebService {
    /**
     * Null until startSession runs; each startSession replaces it, and toggleCallback echoes the
     * latest value in the join result.
     */
    private String sessionId;
    /**
     * Reports the RTC join outcome to the RTM user of currentCall, so it needs onJoin to have
     * stored a call first.
     */
    private ToggleCallback toggleCallback = new ToggleCallback() {
        @Override
        public void onJoinResult(boolean joined) {
            String message = getSignallingEngine().buildResultSignalling(sessionId, joined);
            rtmClient.sendPeerMessage(currentCall.getRtmUserId(), message, new PeerMessageCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int rtmError, int httpError) {

                }
            });
        }
    };
    private JoinSignalling currentCall;
    /**
     * Engine callback for a decoded join message; registered in the constructor and reached
     * through onPeerMessage.
     */
    private InviteHost inviteHost = new InviteHost() {
        @Override
        public void onJoin(JoinSignalling message) {
            // Kept so onJoinResult and onStreamAdded can read the peer id and RTC user id of this
            // call.
            currentCall = message;
            // Channel id and password come from the join message; success and failure both end in
            // toggleCallback.
            rtcClient.joinChannelWithToken(message.getRtcChannelId(), message.getRtcChannelPassword(), new PeerMessageCallback() {
                @Override
                public void onSuccess() {
                    toggleCallback.onJoinResult(true);
                }

                @Override
                public void onError(int rtmError, int httpError) {
                    toggleCallback.onJoinResult(false);
                }
            });
        }
    };
    /**
     * Installed on the web bridge by onStarted; maps page controls onto the RTC client and the
     * result callback.
     */
    private WebBridgeListener webBridgeListener = new WebBridgeListener() {
        @Override
        public void onMute() {
            rtcClient.muteLocalAudio();
        }

        @Override
        public void onUnMute() {
            rtcClient.unmuteLocalAudio();
        }

        @Override
        public void onPushLog(String message) {

        }

        @Override
        public void onHangUp() {
            // stateCallback here is the ResultCallback2 stored by attachWebView.
            stateCallback.onStateReset();
        }
    };

    public CallWebServiceImpl(Signaller rtmClient, RtcClient rtcClient) {
        // signallingEngine must exist before getSignallingEngine casts it and the host is set.
        signallingEngine = new InviteSignallingEngine();
        this.rtcClient = rtcClient;
        this.rtmClient = rtmClient;
        view = new WebBridgeViewImpl();
        getSignallingEngine().setHost(inviteHost);
    }

    /**
     * The cast holds because the constructor assigns an InviteSignallingEngine before anything
     * calls this.
     */
    private InviteSignallingEngine getSignallingEngine() {
        return (InviteSignallingEngine) signallingEngine;
    }

    /**
     * The cast holds because the constructor assigns a WebBridgeViewImpl.
     */
    public WebBridgeView getController() {
        return (WebBridgeView) view;
    }

    @Override
    protected void onMemberJoined(int uid) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(uid);
        rtcClient.subscribeUsers(list);
    }

    @Override
    protected void onStreamAdded(int uid) {
        // Publishing starts only in state 2, which attachWebView sets, and only for the RTC user
        // named in the join message.
        if (vrShowState == 2) {
            if (uid == currentCall.getRtcUserId()) {
                rtcClient.startPublishing(new PeerMessageCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int rtmError, int httpError) {

                    }
                });
            }
        }
    }

    @Override
    public void startSession(String serviceId) {
        // A new random id replaces the previous one before the VR signalling is built.
        sessionId = UUID.randomUUID().toString();
        String message = getSignallingEngine().buildVrSignalling(sessionId);
        sendPeerMessage(serviceId, message, new PeerMessageCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int rtmError, int httpError) {

            }
        });
    }

    @Override
    protected void onStarted() {
        getController().setListener(webBridgeListener);
    }

    @Override
    public void bindCallback(String token, ToggleListener listener) {
        // The listener is stored before initialize logs in with the token.
        this.listener = listener;
        initialize(token);
    }

    @Override
    public void attachWebView(String url, WebView v, ResultCallback2 callback) {
        stateCallback = callback;
        // The call is under way: onStreamAdded publishes once the service's stream arrives.
        setVrShowState(2, 1);
        getController().attachView(v);
        getController().loadPage(url, null);
        // The session goes to the fixed peer id service01_container after the page load has been
        // requested.
        startSession("service01_container");
    }

    @Override
    protected void onPeerMessage(String sessionId, String message) {
        // Every peer message goes to the engine, which calls back into inviteHost.
        getSignallingEngine().dispatchMessage(message);
    }

    @Override
    protected void onStreamRemoved(int uid) {

    }

    @Override
    protected void onLeaveChannel() {

    }

    @Override
    protected void onMemberLeft(int uid) {

    }

    @Override
    public void connect() {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
