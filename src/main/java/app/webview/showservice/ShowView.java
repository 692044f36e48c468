package app.webview.showservice;

import app.signalling.engine.service.signalling.ServiceInviteSignalling;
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

    // Tells the caller of a new call that the service is busy
    void onPause(ServiceInviteSignalling call);

    // Refuses the call
    void onStop();

    // Sends the rtc channel info to the caller
    void joinChannel(String rtcChannel,String rtcPassword);

    void setStateListener(ResetCallback callback);

    void onStart();
}
