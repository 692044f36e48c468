/*
 * Session callback: connection state changes, account and token failures, expiry, and each
 * incoming message with the sender's peer id.
 */
package app.listener;

/**
 * Session events of the signalling client, reported by RtmManager and RtmEventListener.
 */
public interface SessionCallback {
    void onConnected();

    void onDisconnected();

    void onReconnecting();

    void onRemoteLogin();

    void onAccountFailed();

    void onTokenFailed();

    void onSessionExpired();

    void onMessageReceived(String peerId, String message);
}
