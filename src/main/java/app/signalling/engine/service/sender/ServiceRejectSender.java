/*
 * Sender whose message type is "service.call_busy"; only getType is overridden over
 * BaseSignallingSender.
 */
package app.signalling.engine.service.sender;

import app.signalling.BaseSignallingSender;

/**
 * The service is busy with another call.
 */
public class ServiceRejectSender extends BaseSignallingSender {

    @Override
    public String getType() {
        return "service.call_busy";
    }
}
