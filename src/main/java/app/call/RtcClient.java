package app.call;

import app.vr.show.core.PeerMessageCallback;

import java.util.List;

/**
 * 音视频客户端
 */
public interface RtcClient {
    void reset();

    void subscribeUsers(List<Integer> uidList);

    /**
     * Same as subscribeUsers but also passes a PeerMessageCallback for rendering.
     */
    void subscribeUsersWithView(List<Integer> uidList,PeerMessageCallback view);

    void joinChannel(String uid);

    /**
     * Variant of joinChannel that also supplies a token and a PeerMessageCallback.
     */
    void joinChannelWithToken(String uid, String token,PeerMessageCallback view);

    void addCallStateListener(CallStateListener listener);

    void addCallController(CallController controller);

    void setLocalView(PeerMessageCallback surfaceViewRenderer);
    /**
     * Local and remote views are set separately; removeView and clearView take the same callback
     * type.
     */
    void setRemoteView(PeerMessageCallback surfaceViewRenderer);

    void leaveChannel();

    void removeView(PeerMessageCallback surfaceViewRenderer);

    void clearView(PeerMessageCallback surfaceViewRenderer);

    boolean isInChannel();

    int getCallState();

    void destroy();

}
