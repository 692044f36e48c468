/*
 * Page-callable methods that forward mute, unmute, hang-up and log messages to a WebBridgeListener
 * fixed at construction.
 */
package app.vr.show.webview;

import android.webkit.JavascriptInterface;

public class JsBridge {
    /**
     * A null listener makes every method throw NullPointerException when called from the page.
     */
    private WebBridgeListener listener;

    public JsBridge(WebBridgeListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void mute() {
        listener.onMute();
    }

    @JavascriptInterface
    public void unMute() {
        listener.onUnMute();
    }

    @JavascriptInterface
    public void onHangUp() {
        listener.onHangUp();
    }

    /**
     * Unlike VrShowJsBridge.pushLog, the log text goes to the listener here and is not written to
     * the app log.
     */
    @JavascriptInterface
    public void pushLog(String log) {
        listener.onPushLog(log);
    }
}
