package app.webview.showservice;

import app.vr.show.core.VrShowListener;

/**
 * ShowServiceImpl casts its listener to this type without an instanceof check.
 */
public interface ShowListener extends VrShowListener {
    void onCallInvalid();

    void onCancelCall();

    /**
     * @param token token of the incoming call
     */
    void onReceiveCall(SessionToken token);
}
