/*
 * Receives the page events that JsBridge forwards.
 */
package app.vr.show.webview;

public interface WebBridgeListener {
    void onMute();

    void onUnMute();

    void onHangUp();

    void onPushLog(String log);
}
