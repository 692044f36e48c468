package app.call;

/**
 * 呼叫通用状态监听
 */
public interface CallStateListener {

    void onSessionExpired();

    void onError(int errorCode,int reason);

    /**
     * The channel made for a call and the RTC token to join it with.
     */
    void onChannelCreated(String channelId,String token);
}
