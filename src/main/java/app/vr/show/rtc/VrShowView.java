/*
 * Contract for the VR show web view: it pushes RTC link results, scene data and cancel notices
 * into the page, and holds the listener for page events.
 */
package app.vr.show.rtc;

import app.vr.show.BaseView;
import app.vr.show.RtcLinkError;

public interface VrShowView extends BaseView {
    void notifyRtcLinkSucceed();

    void notifyRtcLinkFailed(RtcLinkError rtcLinkError);

    void setListener(VrShowViewListener vrShowViewListener);

    void setSceneData(String sceneData);

    VrShowViewListener getListener();

    void cancelRespond();
}
