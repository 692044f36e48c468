/*
 * Uses JoinSignalling.TYPE as its type, so this message and the caller's JoinSignalling always
 * share one type string.
 */
package app.signalling.engine.service.sender;

import app.signalling.BaseSignallingSender;
import app.signalling.engine.invite.join.JoinSignalling;

/**
 * Tells the caller the RTC channel to join; the caller reads it as JoinSignalling.
 */
public class ServiceJoinSender extends BaseSignallingSender {

    @Override
    public String getType() {
        return JoinSignalling.TYPE;
    }
}
