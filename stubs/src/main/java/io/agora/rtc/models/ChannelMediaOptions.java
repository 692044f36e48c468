// Replacement for Agora's RTC SDK, which is not served here: engines of this one process meet in
// named channels and hear whether each other publishes audio (no media is carried). Only the
// members the project calls.
package io.agora.rtc.models;

public class ChannelMediaOptions {
    public boolean publishLocalAudio = true;
    public boolean autoSubscribeAudio = true;
}
