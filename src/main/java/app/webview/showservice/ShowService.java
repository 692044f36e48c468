/*
 * Service-side VR show: bind a listener by user id, attach a WebView to answer, forward messages.
 */
package app.webview.showservice;

import app.vr.show.core.VrShowController;

import android.webkit.WebView;

public interface ShowService extends VrShowController {
    void bindListener(String userId, ShowListener listener);
    void attachView(WebView webView, ShowSignal callback);
    void sendMessage(String message);
}
