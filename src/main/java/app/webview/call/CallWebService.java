/*
 * Web-view call controller: bind a listener by token, attach a WebView page, then start a session.
 */
package app.webview.call;

import app.vr.show.core.VrShowController;

import android.webkit.WebView;

public interface CallWebService extends VrShowController {
    void bindCallback(String token,ToggleListener listener);
    void attachWebView(String url, WebView webView,ResultCallback2 callback);
    void startSession(String serviceId);
}
