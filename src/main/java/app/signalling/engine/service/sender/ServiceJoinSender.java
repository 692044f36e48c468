package app.signalling.engine.service.sender;

import app.signalling.BaseSignallingSender;

/**
 * Tells the caller the RTC channel to join; the caller reads it as JoinSignalling.
 */
public class ServiceJoinSender extends BaseSignallingSender {

    @Override
    public String getType() {
        return "invite.join.rtc";
    }
}
