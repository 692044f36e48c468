// Replacement for Agora's RTC SDK, which is not served here: engines of this one process meet in
// named channels and hear whether each other publishes audio (no media is carried). Only the
// members the project calls.
package io.agora.rtc;

/** Engine events; each is delivered on one background thread, in order. */
public abstract class IRtcEngineEventHandler {

    /**
     * Carries no fields in this stub, unlike Agora's RtcStats, which reports call statistics.
     */
    public static class RtcStats {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onLocalAudioStateChanged(int state, int error) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRequestToken() {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
