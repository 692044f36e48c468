/*
 * Web view contract whose page events go to a WebBridgeListener.
 */
package app.vr.show.webview;

import app.vr.show.BaseView;

public interface WebBridgeView extends BaseView {
    void setListener(WebBridgeListener listener);

    WebBridgeListener getListener();
}
