/*
 * Receives the outcome of sendPeerMessage: success, or an error code with a message-state value.
 */
package app.vr.show.core;

public interface PeerMessageCallback {
    void onSuccess();

    void onError(int errorCode, int peerMessageState);
}
