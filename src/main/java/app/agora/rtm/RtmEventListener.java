/*
 * Receives client-level RTM events and turns them into SessionCallback notifications. Connection
 * state changes update a logged-in flag and report the disconnect, connect, reconnect and
 * remote-login cases. Peer text messages are passed on together with the sender id. An expired
 * token triggers a fresh token request to the AccountManager, followed by a token renewal on the
 * RtmClient. The session and the client are injected after construction through setters and must
 * both be set before a token can expire, because renewToken dereferences both.
 */
package app.agora.rtm;

import app.rtc.account.AccountCallback;
import app.rtc.account.AccountManager;
import app.listener.SessionCallback;
import app.log.Logger;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.Map;

class RtmEventListener implements RtmClientListener {

    private static final String TAG = "AgoraRtmListener";

    /**
     * True only between a CONNECTED state change and the next state change of any kind.
     */
    private boolean isLoggedIn;

    private SessionCallback callback;

    private RtmClient client;
    private AccountManager session;

    /**
     * The callback is fixed for the lifetime of the instance; RtmManager builds a new instance
     * each time addSessionListener runs.
     */
    public RtmEventListener(SessionCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs two asynchronous steps: the AccountManager fetches a new token, and only when that
     * succeeds is the container token handed to the client. An expiry or error on the account side
     * both surface as onSessionExpired, while a failed client renewal surfaces as onTokenFailed.
     */
    private void renewToken() {
        session.requestRtmToken(new AccountCallback() {
            @Override
            public void onExpired() {
                callback.onSessionExpired();
            }

            @Override
            public void onSuccess() {
                client.renewToken(session.getRtmToken().getContainerRtmToken().getToken(), new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void responseInfo) {
                        Logger.info(TAG, "renew agora rtm token succeed");
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        callback.onTokenFailed();
                        Logger.error(TAG, "renew agora rtm token failed");
                    }
                });
            }

            @Override
            public void onError() {
                callback.onSessionExpired();
                Logger.error(TAG, "renew agora rtm token failed");
            }
        });
    }

    /**
     * RtmManager sets this once account info has arrived, before the token request that leads to
     * the client being created.
     */
    public void setSession(AccountManager session) {
        this.session = session;
    }

    /**
     * RtmManager sets this right after creating each client, so a renewal targets the newest
     * client.
     */
    public void setClient(RtmClient client) {
        this.client = client;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // Cleared first, so every state other than CONNECTED leaves the flag false; for example,
        // CONNECTED followed by RECONNECTING gives true and then false.
        isLoggedIn = false;
        switch (state) {
            case 1:
                callback.onDisconnected();
                Logger.debug(TAG, "connection state changed, state: CONNECTION_STATE_DISCONNECTED");
                break;
            case 2:
                Logger.debug(TAG, "connection state changed, state: CONNECTION_STATE_CONNECTING");
                break;
            case 3:
                Logger.debug(TAG, "connection state changed, state: CONNECTION_STATE_CONNECTED");
                callback.onConnected();
                isLoggedIn = true;
                break;
            case 4:
                callback.onReconnecting();
                Logger.debug(TAG, "connection state changed, state: CONNECTION_STATE_RECONNECTING");
                break;
            case 5:
                // reason 8: logged in from another device
                if (reason == 8) {
                    callback.onRemoteLogin();
                }
                Logger.debug(TAG, "connection state changed, state: CONNECTION_STATE_ABORTED");
                break;
            default:
                break;
        }

        // The reason is logged separately from the state. A reason outside 1 to 8 returns early,
        // so nothing is logged for it, although the state handling above has already run.
        String reasonText;
        switch (reason) {
            case 1:
                reasonText = "reason: CONNECTION_CHANGE_REASON_LOGIN";
                break;
            case 2:
                reasonText = "reason: CONNECTION_CHANGE_REASON_LOGIN_SUCCESS";
                break;
            case 3:
                reasonText = "reason: CONNECTION_CHANGE_REASON_LOGIN_FAILURE";
                break;
            case 4:
                reasonText = "reason: CONNECTION_CHANGE_REASON_LOGIN_TIMEOUT";
                break;
            case 5:
                reasonText = "reason: CONNECTION_CHANGE_REASON_INTERRUPTED";
                break;
            case 6:
                reasonText = "reason: CONNECTION_CHANGE_REASON_LOGOUT";
                break;
            case 7:
                reasonText = "reason: CONNECTION_CHANGE_REASON_BANNED_BY_SERVER";
                break;
            case 8:
                reasonText = "reason: CONNECTION_CHANGE_REASON_REMOTE_LOGIN";
                break;
            default:
                return;
        }
        Logger.debug(TAG, reasonText);
    }

    @Override
    public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
        // Only the text body is forwarded; image and file messages from peers fall into the empty
        // handlers below.
        callback.onMessageReceived(peerId, rtmMessage.getText());
    }

    @Override
    public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String peerId) {

    }

    @Override
    public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String peerId) {

    }

    @Override
    public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

    }

    @Override
    public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

    }

    /**
     * Logs the expiry and starts the renewal chain. Success is only logged, and failures reach the
     * caller through callback.
     */
    @Override
    public void onTokenExpired() {
        Logger.warn(TAG, "agora rtm token expired");
        renewToken();
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

    }
}
