/*
 * Sender whose message type is "service.call_refuse"; only getType is set here, the rest comes
 * from BaseSignallingSender.
 */
package app.signalling.engine.service.sender;

import app.signalling.BaseSignallingSender;

/**
 * The service refuses the call.
 */
public class ServiceAckSender extends BaseSignallingSender {

    @Override
    public String getType() {
        return "service.call_refuse";
    }
}
