/*
 * Sender whose message type is "service.offline"; only getType is overridden.
 */
package app.signalling.engine.service.sender;

import app.signalling.BaseSignallingSender;

/**
 * The service is offline.
 */
public class ServiceMuteSender extends BaseSignallingSender {

    @Override
    public String getType() {
        return "service.offline";
    }
}
