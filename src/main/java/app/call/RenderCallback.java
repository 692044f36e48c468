/*
 * Callbacks a StreamBinder reports to the UI as streams are added, updated, resized or removed.
 */
package app.call;

public interface RenderCallback {

    /**表示有流新增*/
    void onStreamAdded(Object user);
    void onStreamUpdated(Object user,String uid);
    void onSizeChanged(int width,int height);
    /**表示有流移除*/
    void onStreamRemoved(Object user);
}
