package app.listener;

import app.vr.show.core.PeerMessageCallback;

public interface Signaller {
    String getSessionId();

    void addEventListener(RtcEventListener listener);
    void addSessionListener(SessionCallback listener);
    void setErrorCallback(Callback callback);
    void sendMessage(String message);
    /**
     * Unlike sendMessage, sendRequest takes a StateListener to receive the resulting state.
     */
    void sendRequest(String message, StateListener listener);
    void startSession(String serverUrl, String userId, PeerMessageCallback listener);
    void disconnect();
    /**
     * Errors and close are reported through separate Callback setters.
     */
    void setCloseCallback(Callback callback);
    String getUserId();
    boolean isConnected();
    String getServerUrl();

}
