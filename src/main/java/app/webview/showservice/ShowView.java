package app.webview.showservice;

import app.vr.show.ResetCallback;

/**
 * Call-control actions used by ShowServiceImpl; most of them send one message for the current
 * call.
 */
public interface ShowView {
    // Sends the offline state to the caller
    void onHangup();

    void onClose();

    // Answers the call
    void onResume();

    // Tells the caller the service is busy
    void onPause();

    // Refuses the call
    void onStop();

    // Sends the rtc channel info to the caller
    void joinChannel(String rtcChannel,String rtcPassword);

    void setStateListener(ResetCallback callback);

    void onStart();
}
