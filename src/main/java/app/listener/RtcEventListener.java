/*
 * Receives stream events with their binder, and network quality with its delay.
 */
package app.listener;

public interface RtcEventListener {
    void onStreamEvent(StreamBinder streamObject, Object streamInfo, String childUid);
    void onNetworkQuality(int quality, int delay);
}
