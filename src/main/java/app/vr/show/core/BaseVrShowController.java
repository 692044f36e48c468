/*
 * Bridges an RTM signalling client and an RTC client into two numeric states for a VR show: a
 * connection state (rtmState) reported to a VrShowListener, and a show state (vrShowState)
 * reported to a VrShowStateCallback. initialize stores the room id and checks the init info and
 * the token. It then registers the token-expiry listener and both callback sets, logs in to RTM,
 * starts RTC init and calls the subclass's onStarted. Events from either client move the two
 * states through setVrShowState and notifyConnectionStateChanged, which fire only on a real
 * change; member, stream, leave and peer-message events go to abstract hooks. destroy reports a
 * final connection state, logs out and drops both listeners.
 */
package app.vr.show.core;

import app.call.CallController;
import app.call.RtcClient;
import app.listener.SessionCallback;
import app.listener.Signaller;
import app.log.Logger;
import app.manager.InitInfoManager;
import app.manager.TokenManager;
import app.signalling.engine.BaseSignallingEngine;
import app.token.TokenListener;
import app.vr.show.BaseView;

public abstract class BaseVrShowController implements VrShowController {
    private static final String TAG = "VRShowCommon";

    /**
     * Starts at 1, and several callbacks leave the show state alone while it is still 1; for
     * example, onTokenFailed and onDisconnected switch it to 5 only when it is above 1.
     */
    public int vrShowState = 1;
    /**
     * Last connection state sent to the listener, starting at 1; the RTM token-failed and
     * disconnected callbacks also use it to pick their reason code.
     */
    protected int rtmState = 1;
    protected BaseView view;
    protected RtcClient rtcClient;
    protected Signaller rtmClient;
    public VrShowListener listener;
    protected VrShowStateCallback stateCallback;
    protected String roomId;
    protected BaseSignallingEngine signallingEngine;

    /**
     * Reads the listener field once, so the null check and the call use the same reference even if
     * destroy clears the field in between.
     */
    private TokenListener tokenExpiredListener = new TokenListener() {
        @Override
        public void onTokenExpired() {
            Logger.warn(TAG, "on token expired");
            VrShowListener listener = BaseVrShowController.this.listener;
            if (listener != null) {
                listener.onTokenExpired();
            }
        }
    };

    /**
     * Must run after rtcClient and rtmClient are set, because onInitSucceed below reads rtmClient.
     */
    private void registerRtcCallbacks() {
        rtcClient.addCallController(new CallController() {
            @Override
            public void onAccountFailed() {
                Logger.warn(TAG, "get rtc account info failed");
                notifyConnectionStateChanged(1, 3);
            }

            @Override
            public void onSessionExpired() {
                Logger.error(TAG, "zq token error");
                // Session expiry drops the connection to 1 with reason 8 and, once the show has
                // left state 1, ends it with state 5 and reason 4.
                notifyConnectionStateChanged(1, 8);
                if (vrShowState != 1) {
                    setVrShowState(5, 4);
                }
            }

            @Override
            public void onReconnecting() {
                Logger.warn(TAG, "rtc reconnecting");
                // Only a show in state 3 moves to 4 while reconnecting; onConnected later brings a
                // state-4 show back to 3 with reason 2.
                if (vrShowState == 3) {
                    setVrShowState(4, 3);
                }
            }

            @Override
            public void onInitFailed() {
                Logger.error(TAG, "rtc init failed");
                notifyConnectionStateChanged(1, 3);
            }

            @Override
            public void onMemberJoined(int uid) {
                Logger.debug(TAG, "rtc member join, uid:" + uid);
                BaseVrShowController.this.onMemberJoined(uid);
            }

            @Override
            public void onStreamRemoved(int uid) {
                Logger.debug(TAG, "rtc stream remove, uid:" + uid);
                BaseVrShowController.this.onStreamRemoved(uid);
            }

            @Override
            public void onMemberLeft(int uid) {
                Logger.debug(TAG, "rtc member leave, uid:" + uid);
                BaseVrShowController.this.onMemberLeft(uid);
            }

            @Override
            public void onStreamAdded(int uid) {
                Logger.debug(TAG, "rtc stream added, uid:" + uid);
                BaseVrShowController.this.onStreamAdded(uid);
            }


            @Override
            public void onLeaveChannel() {
                Logger.debug(TAG, "leave channel succeed");
                BaseVrShowController.this.onLeaveChannel();
            }

            @Override
            public void onTokenFailed() {
                Logger.error(TAG, "get rtc token failed");
                // A token failure ends the show only when it is past state 1; in state 1 nothing
                // is reported here.
                if (vrShowState > 1) {
                    setVrShowState(5, 4);
                }
            }

            @Override
            public void onDisconnected() {
                if (vrShowState > 1) {
                    Logger.warn(TAG, "rtc join channel failed");
                    setVrShowState(5, 4);
                }
            }

            @Override
            public void onConnected() {
                Logger.debug(TAG, "rtc join channel succeed");
                if (vrShowState == 4) {
                    setVrShowState(3, 2);
                }
            }

            @Override
            public void onInitSucceed() {
                Logger.debug(TAG, "rtc init succeed");
                // Connection state 3 needs both clients ready, and each side checks the other, so
                // whichever of RTC init and RTM connect finishes second reports 3 with reason 2.
                // If RTC init finishes first, it sees RTM not connected and does nothing, and the
                // later RTM onConnected finds RTC initialized and reports.
                if (rtmClient.isConnected()) {
                    notifyConnectionStateChanged(3, 2);
                }
            }
        });
    }

    private void registerRtmCallbacks() {
        rtmClient.addSessionListener(new SessionCallback() {
            @Override
            public void onConnected() {
                Logger.debug(TAG, "rtm connected");
                if (rtcClient.isInitialized()) {
                    notifyConnectionStateChanged(3,
                            2);
                }
            }

            @Override
            public void onAccountFailed() {
                Logger.warn(TAG, "get rtm account info failed");
                notifyConnectionStateChanged(1,
                        3);
            }

            @Override
            public void onTokenFailed() {
                Logger.warn(TAG, "get rtm token failed");
                // The reason depends on the prior state: from 2, still connecting after
                // initialize, it is 3; from 3 or 4 it is 6. From 1 the call is dropped as
                // unchanged.
                notifyConnectionStateChanged(1,
                        rtmState == 2
                                ? 3 : 6);
            }

            @Override
            public void onSessionExpired() {
                Logger.error(TAG, "zq token error");
                notifyConnectionStateChanged(1,
                        8);
                if (vrShowState != 1) {
                    setVrShowState(5,
                            4);
                }
            }

            @Override
            public void onRemoteLogin() {
                Logger.warn(TAG, "rtm remote login");
                notifyConnectionStateChanged(1,
                        5);
            }


            @Override
            public void onDisconnected() {
                Logger.warn(TAG, "rtm disconnected");
                notifyConnectionStateChanged(1,
                        rtmState == 2
                                ? 3 : 6);
            }

            @Override
            public void onReconnecting() {
                Logger.warn(TAG, "rtm reconnecting");
                if (vrShowState == 3) {
                    setVrShowState(4,
                            3);
                }
                // The show state and the connection state are handled separately: a connected
                // session (3) moves to 4 with reason 6, whatever the show state did above.
                if (rtmState == 3) {
                    notifyConnectionStateChanged(4, 6);
                }
            }


            @Override
            public void onMessageReceived(String peerId, String peerMessage) {
                Logger.verbose(TAG, "receive peer message:" + peerMessage);
                BaseVrShowController.this.onPeerMessage(peerId, peerMessage);
            }
        });
    }

    /**
     * Subclass hooks called from the client callbacks above; onStarted runs at the end of
     * initialize, after RTM login and RTC init have been started.
     */
    protected abstract void onLeaveChannel();

    protected abstract void onStarted();

    protected abstract void onMemberJoined(int uid);

    protected abstract void onMemberLeft(int uid);

    protected abstract void onStreamAdded(int uid);

    protected abstract void onStreamRemoved(int uid);

    protected abstract void onPeerMessage(String peerId, String peerMessage);


    @Override
    public void setToken(String token) {
        // The token is kept in the shared TokenManager, not on this instance.
        TokenManager.updateToken(token);
    }

    /**
     * Wraps the caller's callback and forwards both outcomes unchanged; a null callback throws
     * NullPointerException only when the result arrives.
     */
    public void sendPeerMessage(String peerId, String peerMessage, final PeerMessageCallback callback) {
        Logger.verbose(TAG, "send peer message:" + peerMessage + ",to:" + peerId);
        rtmClient.sendPeerMessage(peerId, peerMessage, new PeerMessageCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, int peerMessageState) {
                callback.onError(errorCode, peerMessageState);
            }
        });
    }

    /**
     * Synchronized like notifyConnectionStateChanged, so callbacks from both clients apply
     * show-state changes one at a time. While stateCallback is null the state itself is not
     * updated either. A repeat of the current state is ignored, so two failures both asking for 5
     * notify once.
     */
    public synchronized void setVrShowState(int state, int changedReason) {
        if (stateCallback != null && vrShowState != state) {
            Logger.info(TAG, "vr show state:" + state);
            vrShowState = state;
            stateCallback.onStateChanged(state, changedReason);
        }
    }

    /**
     * The same rules hold for the connection state: no listener means no update, and an unchanged
     * state sends nothing.
     */
    protected synchronized void notifyConnectionStateChanged(int state, int changedReason) {
        VrShowListener listener = this.listener;
        if (listener != null && rtmState != state) {
            rtmState = state;
            listener.onConnectionStateChanged(state, changedReason);
        }
    }

    /**
     * Worked case with empty init info and an empty token: the listener gets 2 with reason 1, then
     * 1 with reason 7. The token check then asks for 1 again, which is dropped as unchanged, and
     * login and init still go ahead.
     */
    protected void initialize(String roomId) {
        Logger.info(TAG, "start initialize");
        this.roomId = roomId;
        notifyConnectionStateChanged(2, 1);
        if (InitInfoManager.getInitInfo() == null || InitInfoManager.getInitInfo().isEmpty()) {
            notifyConnectionStateChanged(1, 7);
        }
        if (TokenManager.getTokenState().getToken() == null || TokenManager.getTokenState().getToken().isEmpty()) {
            notifyConnectionStateChanged(1, 8);
        }
        // Handlers are registered before login and init, so callbacks those calls
        // trigger find them in place.
        TokenManager.setTokenListener(tokenExpiredListener);
        registerRtmCallbacks();
        registerRtcCallbacks();
        // From here on, the registered callbacks drive both states; onStarted runs without waiting
        // for either client.
        rtmClient.login(roomId);
        rtcClient.init(roomId);
        onStarted();
    }

    @Override
    public void destroy() {
        Logger.info(TAG, "destroy");
        // Sent before the listener is cleared; clearing it first would make this call do nothing.
        // Sent before logging out too, or the logout's own disconnect may be reported first.
        notifyConnectionStateChanged(1, 4);
        // Logout only happens when connected; the null check lets destroy still report and clear
        // listeners when no RTM client was set.
        if (rtmClient != null && rtmClient.isConnected()) {
            rtmClient.logout();
        }
        // With both cleared, later client callbacks reach setVrShowState and
        // notifyConnectionStateChanged but change and report nothing.
        stateCallback = null;
        listener = null;

    }
}
