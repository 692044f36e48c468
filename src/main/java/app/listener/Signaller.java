package app.listener;

import app.vr.show.core.PeerMessageCallback;

public interface Signaller {
    String getH5AppId();

    void addEventListener(RtcEventListener listener);
    void addSessionListener(SessionCallback listener);
    void renewH5RtmToken(Callback callback);
    void login(String userId);
    /**
     * Tells the listener whether the peer is online.
     */
    void queryPeerOnline(String peerId, StateListener listener);
    void sendPeerMessage(String peerId, String message, PeerMessageCallback listener);
    void logout();
    /**
     * Both fetch the page's RTM token: this one for the page's load, renewH5RtmToken when it expires.
     */
    void requestH5RtmToken(Callback callback);
    String getH5UserId();
    boolean isConnected();
    String getContainerUserId();

}
