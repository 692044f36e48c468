/*
 * Drives the RTM sign-in as a chain of asynchronous steps. login creates an AccountManager and
 * asks it for account info; success there leads to a request for an RTM token, and success there
 * creates an RtmClient with the event listener and logs it in. Failures at each step go to a
 * different SessionCallback method, so a caller can tell account, token and login problems apart.
 * After login, peer queries, peer messages and H5 token requests all use the shared client and
 * session fields, and connection state is read back from the event listener.
 */
package app.agora.rtm;

import app.manager.InitInfoManager;
import app.rtc.account.AccountCallback;
import app.rtc.account.AccountManager;
import app.vr.show.core.PeerMessageCallback;
import app.listener.Callback;
import app.listener.RtcEventListener;
import app.listener.SessionCallback;
import app.listener.Signaller;
import app.listener.StateListener;
import app.log.Logger;

import android.content.Context;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Signaller backed by Agora RTM. Call addSessionListener before login: the login chain
 * reports through callback and hands eventListener to the client. session exists only after
 * login, and client only after initRtm.
 */
public class RtmManager implements Signaller {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);

    private static final String TAG = "AgoraRTMManager";

    public RtmManager() {

    }

    /**
     * Created by addSessionListener; isConnected treats null as not connected.
     */
    private RtmEventListener eventListener;

    /**
     * Replaced each time the login chain reaches initRtm. It is null before the first time, so
     * peer queries, peer messages and logout throw NullPointerException until then.
     */
    private RtmClient client;
    /**
     * Replaced on every login call; the getters below read account info fetched through it, so
     * they need the account-info step to have succeeded.
     */
    private AccountManager session;

    private String userId;

    private SessionCallback callback;

    /**
     * Runs in the token-success callback. The listener receives the client before login, so a
     * token expiry during or after login renews on this client. A login failure, whether reported
     * through onFailure or thrown while creating or logging in, maps to onDisconnected. A success
     * is only logged, because connection state arrives through eventListener.
     */
    private void initRtm(Context context) {
        try {
            // A restarted login chain releases the client of the last one, still logged in.
            if (client != null) {
                client.release();
            }
            client = RtmClient.createInstance(context.getApplicationContext(), session.getAccountInfo().getContainerRtmAccount().getAgoraAppId(), eventListener);
            eventListener.setClient(client);

            client.login(session.getRtmToken().getContainerRtmToken().getToken(), session.getAccountInfo().getContainerRtmAccount().getAccount(), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    Logger.info("INIT", "container agora rtm login succeed");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    Logger.error(TAG, "agora rtm login failed,error info:" + errorInfo.getErrorDescription() + ",error code:" + errorInfo.getErrorCode());
                    callback.onDisconnected();
                }
            });

        } catch (Exception e) {
            callback.onDisconnected();
            Logger.error(TAG, "agora rtm login failed,error info:" + e.toString());
        }

    }

    /**
     * Second step of the chain; InitInfoManager supplies the Context for client creation. A token
     * error maps to onTokenFailed here, whereas the same error during renewal in RtmEventListener
     * maps to onSessionExpired.
     */
    private void registerSessionCallbacks() {
        session.requestRtmToken(new AccountCallback() {
            @Override
            public void onExpired() {
                callback.onSessionExpired();
            }

            @Override
            public void onSuccess() {
                initRtm(InitInfoManager.getContext());
            }

            @Override
            public void onError() {
                callback.onTokenFailed();
            }
        });
    }

    /**
     * First step of the chain. The session is handed to eventListener before the token request, so
     * later renewals use this same AccountManager.
     */
    private void loginSession() {
        session.requestAccountInfo(userId, new AccountCallback() {
            @Override
            public void onExpired() {
                callback.onSessionExpired();
            }

            @Override
            public void onSuccess() {
                eventListener.setSession(session);
                registerSessionCallbacks();
            }

            @Override
            public void onError() {
                callback.onAccountFailed();
            }
        });

    }

    @Override
    public void addSessionListener(SessionCallback callback) {
        this.callback = callback;
        eventListener = new RtmEventListener(callback);
    }

    @Override
    public void login(String userId) {
        // Every call makes a new AccountManager and restarts the whole chain: account info, then
        // token, then a new client (the old one released) and login.
        this.userId = userId;
        session = new AccountManager();
        loginSession();
    }

    @Override
    public void queryPeerOnline(String id, StateListener stateListener) {
        // The SDK query takes a set, so the single id is wrapped in one; the result map is keyed
        // by that id.
        Set<String> peers = new HashSet<>();
        peers.add(id);
        client.queryPeersOnlineStatus(peers, new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> onlineStatus) {

                boolean isOnline = onlineStatus.get(id);
                if (isOnline) {
                    stateListener.onOnline(onlineStatus);
                } else {
                    // An offline peer is reported with 1 in both arguments, while a failed query
                    // passes the SDK error code as the first argument.
                    stateListener.onOffline(1, 1);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                stateListener.onOffline(errorInfo.getErrorCode(), 1);
            }
        });
    }

    @Override
    public void sendPeerMessage(String receiver, String content, PeerMessageCallback callback) {
        RtmMessage message = client.createMessage(content);
        SendMessageOptions options = new SendMessageOptions();
        // Offline messaging is disabled for peer messages, as it is for channel sends.
        options.enableOfflineMessaging = false;

        client.sendMessageToPeer(receiver, message, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Logger.error(TAG, "send peer message,error:" + errorInfo.getErrorDescription() + ",code:" + errorInfo.getErrorCode() + ", to:" + receiver);
                callback.onError(errorInfo.getErrorCode(), 1);
            }
        });
    }

    @Override
    public void renewH5RtmToken(Callback callback) {
        // Asks the AccountManager for a fresh token rather than reusing the stored one; both
        // expiry and error collapse into callback.onError. requestH5RtmToken below runs the same
        // steps.
        session.requestRtmToken(new AccountCallback() {
            @Override
            public void onExpired() {
                callback.onError();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(session.getRtmToken().getH5RtmToken().getToken());
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    @Override
    public void requestH5RtmToken(Callback callback) {
        session.requestRtmToken(new AccountCallback() {
            @Override
            public void onExpired() {
                callback.onError();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(session.getRtmToken().getH5RtmToken().getToken());
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    @Override
    public void logout() {
        // Both outcomes are discarded; the listener's flag changes only when the client reports a
        // new connection state.
        client.logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Before addSessionListener has run there is no listener, so this reports false.
        if (eventListener != null) {
            return eventListener.isLoggedIn();
        }

        return false;
    }

    @Override
    public void addEventListener(RtcEventListener eventListener) {
    }

    @Override
    public String getContainerUserId() {
        // These three getters read the account info fetched by the login chain. The container
        // account is the one the client logs in with, and the H5 values come from a separate
        // account entry.
        return session.getAccountInfo().getContainerRtmAccount().getAccount();
    }

    @Override
    public String getH5AppId() {
        return session.getAccountInfo().getH5RtmAccount().getAgoraAppId();
    }

    @Override
    public String getH5UserId() {
        return session.getAccountInfo().getH5RtmAccount().getAccount();
    }

}
