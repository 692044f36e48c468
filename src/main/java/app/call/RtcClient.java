package app.call;

import app.vr.show.core.PeerMessageCallback;

import java.util.List;

/**
 * 音视频客户端
 */
public interface RtcClient {
    void unmuteLocalAudio();

    void subscribeUsers(List<Integer> uidList);

    /**
     * Mutes the listed users again.
     */
    void unsubscribeUsers(List<Integer> uidList,PeerMessageCallback callback);

    void init(String userId);

    /**
     * Joins the channel with its token; the callback tells whether the join went through.
     */
    void joinChannelWithToken(String channel, String token,PeerMessageCallback callback);

    void createChannel(CallStateListener listener);

    void addCallController(CallController controller);

    void muteRemoteAudio(PeerMessageCallback callback);
    void stopPublishing(PeerMessageCallback callback);

    void muteLocalAudio();

    void unmuteRemoteAudio(PeerMessageCallback callback);

    void startPublishing(PeerMessageCallback callback);

    boolean isInitialized();

    int getUid();

    void leaveChannel();

}
