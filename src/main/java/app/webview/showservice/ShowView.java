package app.webview.showservice;

import app.signalling.engine.service.signalling.ServiceInviteSignalling;
import app.vr.show.ResetCallback;

/**
 * Call-control actions used by ShowServiceImpl; most of them send one message for the current
 * call.
 */
public interface ShowView {
    // Sends the offline state to the caller
    void sendOffline();

    void sendAnswerFailed();

    // Answers the call
    void answer();

    // Tells the caller of a new call that the service is busy
    void sendBusy(ServiceInviteSignalling call);

    // Refuses the call
    void refuse();

    // Sends the rtc channel info to the caller
    void sendJoinInfo(String rtcChannel,String rtcPassword);

    void failRtcLink(ResetCallback callback);

    void notifyRtcLinkSucceed();
}
