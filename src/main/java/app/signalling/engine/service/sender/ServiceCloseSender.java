/*
 * Sender whose message type is "service.online_check"; only getType is overridden over
 * BaseSignallingSender.
 */
package app.signalling.engine.service.sender;

import app.signalling.BaseSignallingSender;

/**
 * Checks that the caller is still online.
 */
public class ServiceCloseSender extends BaseSignallingSender {

    @Override
    public String getType() {
        return "service.online_check";
    }
}
