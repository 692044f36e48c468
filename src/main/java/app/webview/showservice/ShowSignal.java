package app.webview.showservice;

import app.vr.show.core.VrShowStateCallback;

/**
 * Callback for the web page of a VR show.
 */
public interface ShowSignal extends VrShowStateCallback {
    /***
     * Receives a message from the web page
     * @param message message
     */
    void onMessage(String message);

    /**
     * Re-declared from VrShowStateCallback with the same signature.
     */
    @Override
    void onStateChanged(int oldState,int newState);
}
