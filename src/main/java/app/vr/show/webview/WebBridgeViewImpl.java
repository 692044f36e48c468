/*
 * A web view whose only page wiring is a JsBridge added in extraWebViewSetting; hangUp and
 * setH5RtmToken do nothing.
 */
package app.vr.show.webview;

import android.webkit.WebView;

import app.vr.show.BaseViewImpl;

public class WebBridgeViewImpl extends BaseViewImpl implements WebBridgeView {
    private WebBridgeListener listener;

    @Override
    public void hangUp() {
    }

    @Override
    public void setH5RtmToken(String h5RtmToken) {

    }

    @Override
    public WebBridgeListener getListener() {
        return listener;
    }

    @Override
    public void extraWebViewSetting(WebView webView) {
        // The page sees the bridge under the name as written here; the listener is taken at this
        // call, so set it first.
        webView.addJavascriptInterface(new JsBridge(listener), "name to do");
    }


    @Override
    public void setListener(WebBridgeListener listener) {
        this.listener = listener;
    }
}
