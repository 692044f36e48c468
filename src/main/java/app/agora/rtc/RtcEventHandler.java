/*
 * Receives the RTC engine's callbacks and forwards the call-level ones to a CallController. These
 * are connection state changes, remote users joining, leaving, muting or starting to decode audio,
 * and the end of a leave. Every other code is only logged under its name, and unknown codes are
 * ignored. The handler also records whether local audio is being encoded and renews the RTC token
 * when the engine asks for one. Renewal reads three fields set from outside: the token provider,
 * set once account info has loaded, and the engine and channel name, set when a channel is
 * created. A token request that arrives before both steps dereferences null.
 */
package app.agora.rtc;

import app.rtc.account.AccountCallback;
import app.rtc.account.AccountManager;
import app.log.Logger;

import app.call.CallController;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

class RtcEventHandler extends IRtcEngineEventHandler {

    private static final String TAG = "AgoraRTCHandler";
    /**
     * Receives every forwarded event; it is set only by the constructor, which
     * RtcManager.addCallController calls.
     */
    private CallController listener;
    /**
     * The engine that renewed tokens are handed to. RtcManager.createChannel copies it in, so it
     * stays null until a channel has been created.
     */
    private RtcEngine rtcEngine;
    private String channelName;
    private boolean audioEncoding;
    private String account;
    private AccountManager tokenProvider;

    public RtcEventHandler(CallController listener) {
        this.listener = listener;
    }

    /**
     * Requests a token for channelName. The callback carries no token, so on success the new one
     * is read back from the provider and given to the engine with renewToken. Session expiry and
     * other failures go to the listener as onSessionExpired and onTokenFailed, and nothing is
     * retried here.
     */
    private void requestToken() {
        tokenProvider.requestRtcToken(channelName, new AccountCallback() {
            @Override
            public void onExpired() {
                listener.onSessionExpired();
            }

            @Override
            public void onSuccess() {
                Logger.info(TAG, "rtc renew token");
                rtcEngine.renewToken(tokenProvider.getRtcToken().getContainerRtcToken().getToken());
            }

            @Override
            public void onError() {
                listener.onTokenFailed();
            }
        });
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * This setter and setChannelName are called from RtcManager.createChannel, and
     * setTokenProvider once account info has loaded; requestToken needs all three values.
     */
    public void setRtcEngine(RtcEngine rtcEngine) {
        this.rtcEngine = rtcEngine;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setTokenProvider(AccountManager tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    /**
     * The flag starts false, so until the engine first reports ENCODING, RtcManager.stopPublishing
     * does nothing and startPublishing unmutes.
     */
    public boolean isAudioEncoding() {
        return audioEncoding;
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        Logger.debug(TAG, "onAudioRouteChanged,routing:" + routing);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // Only CONNECTED, DISCONNECTED and RECONNECTING reach the listener; CONNECTING and FAILED
        // are only logged.
        switch (state) {
            case 3:
                Logger.verbose(TAG, "on connection state changed,state:CONNECTION_STATE_CONNECTED");
                listener.onConnected();
                break;
            case 2:
                Logger.verbose(TAG, "on connection state changed,state:CONNECTION_STATE_CONNECTING");
                break;
            case 1:
                listener.onDisconnected();
                Logger.verbose(TAG, "on connection state changed,state:CONNECTION_STATE_DISCONNECTED");
                break;
            case 5:
                Logger.verbose(TAG, "on connection state changed,state:CONNECTION_STATE_FAILED");
                break;
            case 4:
                listener.onReconnecting();
                Logger.verbose(TAG, "on connection state changed,state:CONNECTION_STATE_RECONNECTING");
                break;
            default:
                break;
        }
        // The reason never changes behaviour; it only adds a log line that names it.
        switch (reason) {
            case 3:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_BANNED_BY_SERVER");
                break;
            case 13:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_CLIENT_IP_ADDRESS_CHANGED");
                break;
            case 0:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_CONNECTING");
                break;
            case 2:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_INTERRUPTED");
                break;
            case 6:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_INVALID_APP_ID");
                break;
            case 7:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_INVALID_CHANNEL_NAME");
                break;
            case 8:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_INVALID_TOKEN");
                break;
            case 4:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_JOIN_FAILED");
                break;
            case 1:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_JOIN_SUCCESS");
                break;
            case 14:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_KEEP_ALIVE_TIMEOUT");
                break;
            case 5:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_LEAVE_CHANNEL");
                break;
            case 15:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_PROXY_SERVER_INTERRUPTED");
                break;
            case 10:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_REJECTED_BY_SERVER");
                break;
            case 12:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_RENEW_TOKEN");
                break;
            case 11:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_SETTING_PROXY_SERVER");
                break;
            case 9:
                Logger.verbose(TAG, "reason:CONNECTION_CHANGED_TOKEN_EXPIRED");
                break;
            default:
                break;
        }
    }

    /**
     * Fires once the engine has left, for example after RtcManager.leaveChannel.
     */
    @Override
    public void onLeaveChannel(RtcStats stats) {
        Logger.verbose(TAG, "on leave channel");
        listener.onLeaveChannel();
    }

    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        // Only ENCODING and STOPPED change audioEncoding, which RtcManager.stopPublishing and
        // startPublishing check before muting or unmuting.
        switch (state) {
            case 1:
                Logger.verbose(TAG, "on local audio state changed,state:LOCAL_AUDIO_STREAM_STATE_CAPTURING");
                break;
            case 2:
                Logger.verbose(TAG, "on local audio state changed,state:LOCAL_AUDIO_STREAM_STATE_ENCODING");
                audioEncoding = true;
                break;
            case 3:
                Logger.verbose(TAG, "on local audio state changed,state:LOCAL_AUDIO_STREAM_STATE_FAILED");
                break;
            case 0:
                Logger.verbose(TAG, "on local audio state changed,state:LOCAL_AUDIO_STREAM_STATE_STOPPED");
                audioEncoding = false;
                break;
            default:
                break;
        }
        // Errors are logged only; a FAILED state, whatever its error, leaves audioEncoding as it
        // was.
        switch (error) {
            case 4:
                Logger.verbose(TAG, "reason:LOCAL_AUDIO_STREAM_ERROR_CAPTURE_FAILURE");
                break;
            case 3:
                Logger.verbose(TAG, "reason:LOCAL_AUDIO_STREAM_ERROR_DEVICE_BUSY");
                break;
            case 2:
                Logger.verbose(TAG, "reason:LOCAL_AUDIO_STREAM_ERROR_DEVICE_NO_PERMISSION");
                break;
            case 5:
                Logger.verbose(TAG, "reason:LOCAL_AUDIO_STREAM_ERROR_ENCODE_FAILURE");
                break;
            case 1:
                Logger.verbose(TAG, "reason:LOCAL_AUDIO_STREAM_ERROR_FAILURE");
                break;
            case 8:
                Logger.verbose(TAG, "reason:LOCAL_AUDIO_STREAM_ERROR_INTERRUPTED");
                break;
            case 0:
                Logger.verbose(TAG, "reason:LOCAL_AUDIO_STREAM_ERROR_OK");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        // Only DECODING reaches the listener, as onStreamAdded, and it does so on every DECODING
        // report, so the same uid can be announced more than once. Other states and all reasons
        // are only logged.
        switch (state) {
            case 2:
                Logger.verbose(TAG, "on remote audio state changed,uid:" + uid + " state:REMOTE_AUDIO_STATE_DECODING");
                listener.onStreamAdded(uid);
                break;
            case 4:
                Logger.verbose(TAG, "on remote audio state changed,uid:" + uid + " state:REMOTE_AUDIO_STATE_FAILED");
                break;
            case 3:
                Logger.verbose(TAG, "on remote audio state changed,uid:" + uid + " state:REMOTE_AUDIO_STATE_FROZEN");
                break;
            case 1:
                Logger.verbose(TAG, "on remote audio state changed,uid:" + uid + " state:REMOTE_AUDIO_STATE_STARTING");
                break;
            case 0:
                Logger.verbose(TAG, "on remote audio state changed,uid:" + uid + " state:REMOTE_AUDIO_STATE_STOPPED");
                break;
            default:
                break;
        }
        switch (reason) {
            case 0:
                Logger.verbose(TAG, "reason:REMOTE_AUDIO_REASON_INTERNAL");
                break;
            case 3:
                Logger.verbose(TAG, "reason:REMOTE_AUDIO_REASON_LOCAL_MUTED");
                break;
            case 4:
                Logger.verbose(TAG, "reason:REMOTE_AUDIO_REASON_LOCAL_UNMUTED");
                break;
            case 1:
                Logger.verbose(TAG, "reason:REMOTE_AUDIO_REASON_NETWORK_CONGESTION");
                break;
            case 2:
                Logger.verbose(TAG, "reason:REMOTE_AUDIO_REASON_NETWORK_RECOVERY");
                break;
            case 5:
                Logger.verbose(TAG, "reason:REMOTE_AUDIO_REASON_REMOTE_MUTED");
                break;
            case 7:
                Logger.verbose(TAG, "reason:REMOTE_AUDIO_REASON_REMOTE_OFFLINE");
                break;
            case 6:
                Logger.verbose(TAG, "reason:REMOTE_AUDIO_REASON_REMOTE_UNMUTED");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestToken() {
        Logger.debug(TAG, "on request token");
        // The engine's token request and its early expiry warning both take this one renewal path.
        requestToken();
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        Logger.debug(TAG, "rtm token privilege will expire");
        requestToken();
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        Logger.verbose(TAG, "on user joined uid:" + uid + ",elapsed:" + elapsed);
        // The uid from the engine is passed on unchanged; elapsed is only logged.
        listener.onMemberJoined(uid);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        Logger.verbose(TAG, "on user mute audio,uid:" + uid + ",muted:" + muted);
        // Only muting is forwarded. After an unmute, the listener hears of the stream again only
        // through the DECODING branch of onRemoteAudioStateChanged.
        if (muted) {
            listener.onStreamRemoved(uid);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Logger.verbose(TAG, "user offline, uid:" + uid + ",reason:" + reason);
        // The offline reason is logged but not forwarded, so the listener gets the same
        // onMemberLeft whatever the reason was.
        listener.onMemberLeft(uid);
    }
}
