package app.call;

/**
 * 呼叫通用状态监听
 */
public interface CallStateListener {

    void onConnected();

    void onSizeChanged(int width,int height);

    /**
     * jsonString is passed as raw JSON text; the listener decodes it.
     */
    void onRemoteInfo(String zqUserId,String jsonString);
}
