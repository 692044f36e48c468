/*
 * Drives an audio-only call on top of the RTC engine for the rest of the app. init fetches account
 * info through AccountManager, and only when that succeeds is the engine created with the app id
 * from that info. The outcome reaches the CallController as onInitSucceed, onInitFailed,
 * onSessionExpired or onAccountFailed. Channels get a random name and a server token and are
 * joined with local publishing and audio subscription off; audio is then switched on per remote
 * uid and for the local stream. RtcEventHandler shares the token provider and engine with this
 * class, and its encoding flag feeds back into the publish checks.
 */
package app.agora.rtc;

import app.rtc.account.AccountCallback;
import app.rtc.account.AccountManager;
import app.log.Logger;

import app.call.CallController;
import app.call.CallStateListener;
import app.call.RtcClient;
import app.manager.ConnectionState;
import app.manager.InitInfoManager;
import app.vr.show.core.PeerMessageCallback;

import android.content.Context;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ChannelMediaOptions;

import java.util.List;
import java.util.UUID;

/**
 * Audio-only RTC client. Call order: addCallController creates the event handler, init
 * loads account info and creates the engine, and the remaining methods act on rtcEngine, mostly
 * doing nothing while it is null.
 */
public class RtcManager implements RtcClient {

    private static final String TAG = "AgoraRTCManager";
    private RtcEventHandler eventHandler;
    private RtcEngine rtcEngine;
    private CallController callback;
    private AccountManager tokenProvider;
    /**
     * Set true only in initRtcEngine and never cleared, not even by leaveChannel.
     */
    private boolean initialized;
    private String userId;

    /**
     * Needs account info already loaded; any exception, including a null account chain, lands in
     * the catch and calls onInitFailed.
     */
    private void initRtcEngine(Context context) {
        try {
            // The app id comes from the container RTC account loaded by requestRtcInfo, and the
            // handler created in addCallController receives every engine callback.
            rtcEngine = RtcEngine.create(context.getApplicationContext(), tokenProvider.getAccountInfo().getContainerRtcAccount().getAgoraAppId(), eventHandler);
            // channel profile 1: live broadcasting, client role 1: broadcaster
            rtcEngine.setChannelProfile(1);
            rtcEngine.setClientRole(1);
            // Set only after the engine is configured; isInitialized reports this flag, not actual
            // channel membership.
            initialized = true;
            callback.onInitSucceed();
            Logger.info(ConnectionState.STATE_INIT, "initialize agora rtc success");
        } catch (Exception e) {
            Logger.info(ConnectionState.STATE_INIT, "initialize agora rtc failed");
            Logger.error(TAG, "initialize agora rtc failed,error info:" + e.toString());
            callback.onInitFailed();
        }
    }

    /**
     * Fetches account info for userId. On success the same provider is given to the handler before
     * the engine is created, so engine setup and later token renewal read one set of account data.
     * This method uses eventHandler and callback, so addCallController must run before init.
     */
    private void requestRtcInfo() {
        tokenProvider.requestAccountInfo(userId, new AccountCallback() {
            @Override
            public void onExpired() {
                Logger.info(ConnectionState.STATE_INIT, "get agora rtc info failed,zq token error");
                callback.onSessionExpired();
            }

            @Override
            public void onSuccess() {
                Logger.info(ConnectionState.STATE_INIT, "get agora rtc info succeed");
                eventHandler.setTokenProvider(tokenProvider);
                initRtcEngine(InitInfoManager.getContext());
            }

            @Override
            public void onError() {
                Logger.info(ConnectionState.STATE_INIT, "get agora rtc info failed");
                callback.onAccountFailed();
            }
        });
    }

    @Override
    public void unmuteLocalAudio() {
        Logger.info(TAG, "unMute");
        if (null != rtcEngine) {
            rtcEngine.muteLocalAudioStream(false);
        }
    }

    @Override
    public void createChannel(CallStateListener callStateListener) {
        // Each call makes a fresh random channel and requests a token for it.
        String channelName = UUID.randomUUID().toString();
        eventHandler.setChannelName(channelName);
        // The handler copies rtcEngine as it is at this moment. If this runs before the engine
        // exists, the handler copies null and cannot renew tokens until a later createChannel.
        eventHandler.setRtcEngine(rtcEngine);
        tokenProvider.requestRtcToken(channelName, new AccountCallback() {
            @Override
            public void onExpired() {
                callStateListener.onSessionExpired();
            }

            @Override
            public void onSuccess() {
                // The callback carries no token, so the token is read back from the provider once
                // the request has succeeded.
                String token = tokenProvider.getRtcToken().getContainerRtcToken().getToken();
                callStateListener.onChannelCreated(channelName, token);
                Logger.info(TAG, "create channel and token,channel:" + channelName);
            }

            @Override
            public void onError() {
                callStateListener.onError(1, 1);
            }
        });
    }

    @Override
    public void addCallController(CallController callController) {
        this.callback = callController;
        eventHandler = new RtcEventHandler(callController);
    }

    /**
     * Mutes all remote streams in one call. The callback argument is not used, which is why
     * leaveChannel can pass null.
     */
    @Override
    public void muteRemoteAudio(PeerMessageCallback peerCallback) {
        if (null != rtcEngine) {
            Logger.info(TAG, "cancel subscribe");
            rtcEngine.muteAllRemoteAudioStreams(true);
        }
    }

    @Override
    public void init(String userId) {
        this.userId = userId;
        // Each init replaces the provider, so account data from an earlier init is dropped.
        tokenProvider = new AccountManager();
        requestRtcInfo();
    }

    @Override
    public void joinChannelWithToken(String channel, String token, PeerMessageCallback peerCallback) {
        // Joins without publishing or auto-subscribing audio; subscribeUsers and
        // startPublishing turn streams on later.
        ChannelMediaOptions options = new ChannelMediaOptions();
        options.publishLocalAudio = false;
        options.autoSubscribeAudio = false;
        String uid = tokenProvider.getAccountInfo().getContainerRtcAccount().getAccount();
        try {
            // The account string is parsed as the numeric uid; for example, "1024" joins as 1024.
            // A non-numeric account or a missing engine throws inside this try and is reported
            // through peerCallback.onError.
            rtcEngine.joinChannel(token, channel, "Extra Optional Data", Integer.parseInt(uid), options);
            Logger.info(TAG, "join channel succeed,channel:" + channel);
            // Success here means joinChannel returned without throwing; the connected state
            // arrives separately through the handler.
            peerCallback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            peerCallback.onError(1, 1);
            Logger.info(TAG, "join channel failed,rtc uid is not string");
        }
    }

    /**
     * Unmutes each listed uid; unsubscribeUsers mutes the same uids again.
     */
    @Override
    public void subscribeUsers(List<Integer> now) {
        for (int memberId : now) {
            Logger.info(TAG, "subscribeMembers,memberId:" + memberId);
            if (null != rtcEngine) {
                rtcEngine.muteRemoteAudioStream(memberId, false);
            }
        }
    }

    @Override
    public void unsubscribeUsers(List<Integer> now, PeerMessageCallback peerCallback) {
        if (null != rtcEngine) {
            for (int memberId : now) {
                rtcEngine.muteRemoteAudioStream(memberId, true);
            }
        }
    }

    @Override
    public void stopPublishing(PeerMessageCallback peerCallback) {
        // Unlike muteLocalAudio, this mutes only while the handler reports encoding.
        if (null != eventHandler && null != rtcEngine && eventHandler.isAudioEncoding()) {
            Logger.info(TAG, "stopPublishStream");
            rtcEngine.muteLocalAudioStream(true);
        }
    }

    @Override
    public void muteLocalAudio() {
        Logger.info(TAG, "mute");
        if (null != rtcEngine) {
            rtcEngine.muteLocalAudioStream(true);
        }
    }

    @Override
    public void unmuteRemoteAudio(PeerMessageCallback peerCallback) {
        if (null != rtcEngine) {
            rtcEngine.muteAllRemoteAudioStreams(false);
        }
    }

    @Override
    public void startPublishing(PeerMessageCallback peerCallback) {
        // Unmutes only when the flag is false, as it is right after joining with local publishing
        // off.
        if (null != eventHandler && null != rtcEngine && !eventHandler.isAudioEncoding()) {
            Logger.info(TAG, "startPublishStream");
            rtcEngine.muteLocalAudioStream(false);
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public int getUid() {
        // Parses the same account string that is used as the join uid. Nothing catches here, so a
        // non-numeric account throws NumberFormatException to the caller.
        return Integer.parseInt(tokenProvider.getAccountInfo().getContainerRtcAccount().getAccount());
    }

    @Override
    public void leaveChannel() {
        if (null != rtcEngine) {
            // Remote audio and local publishing are muted before the engine leaves. Neither method
            // uses its callback argument, so null is passed.
            muteRemoteAudio(null);
            stopPublishing(null);
            rtcEngine.leaveChannel();
        }
        Logger.info(TAG, "leave channel");
    }
}
