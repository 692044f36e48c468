/*
 * Binds a RenderCallback to a stream and starts or stops pulling it, with a PeerMessageCallback
 * passed to each start or stop call.
 */
package app.listener;

import app.call.RenderCallback;
import app.vr.show.core.PeerMessageCallback;

public interface StreamBinder {
    /**绑定UI和流信息*/
    void setRenderCallback(RenderCallback callback);
    /**开始拉流*/
    void startStream(Object forFutureUse,PeerMessageCallback callback);
    /**开始拉流*/
    void startStreamWithTag(Object forFutureUse,String tag,PeerMessageCallback callback);
    /**停止拉流*/
    void stopStream(Object forFutureUse,String tag,PeerMessageCallback callback);
}
