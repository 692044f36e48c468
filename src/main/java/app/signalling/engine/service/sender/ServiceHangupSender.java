/*
 * Sender whose message type is "service.answer_failed"; only getType is overridden over
 * BaseSignallingSender.
 */
package app.signalling.engine.service.sender;

import app.signalling.BaseSignallingSender;

/**
 * The service could not answer the call.
 */
public class ServiceHangupSender extends BaseSignallingSender {

    @Override
    public String getType() {
        return "service.answer_failed";
    }
}
