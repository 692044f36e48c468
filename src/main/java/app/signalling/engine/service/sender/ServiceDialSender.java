/*
 * Sender whose message type is "service.call_answer"; only getType is overridden over
 * BaseSignallingSender.
 */
package app.signalling.engine.service.sender;

import app.signalling.BaseSignallingSender;

/**
 * The service answers the call.
 */
public class ServiceDialSender extends BaseSignallingSender {

    @Override
    public String getType() {
        return "service.call_answer";
    }
}
