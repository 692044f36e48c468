/*
 * State callback that also reports an error code and reason code.
 */
package app.webview.call;

import app.vr.show.core.VrShowStateCallback;

public interface ResultCallback2 extends VrShowStateCallback {
    void onError(int errorCode,int reasonCode);
}
