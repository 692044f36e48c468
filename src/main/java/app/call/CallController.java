package app.call;

/**
 * 控制呼叫的接口
 */
public interface CallController {
    /**
     * Events of the RTC client, reported by RtcManager and RtcEventHandler: service token refused,
     * account, token and engine start results, connection changes, channel members and streams.
     */
    void onSessionExpired();
    void onStreamRemoved(int uid);
    void onReconnecting();
    void onMemberJoined(int uid);
    void onAccountFailed();
    void onStreamAdded(int uid);
    void onInitFailed();
    void onMemberLeft(int uid);
    void onDisconnected();
    void onTokenFailed();
    void onInitSucceed();
    void onConnected();
    void onLeaveChannel();
}
