/*
 * Receives the caller's reply to the join message and passes itself to the host's onJoinResult,
 * where isValid reads the outcome.
 */
package app.signalling.engine.service.signalling;

import app.signalling.BaseSignalling;
import app.signalling.SignallingHost;
import app.signalling.engine.SignallingKeys;
import app.signalling.engine.invite.call.JoinCallbackSender;
import app.signalling.engine.service.ServiceHost;

import org.json.JSONObject;

/**
 * The caller's answer to the join message: whether it joined the RTC channel.
 */
public class ServiceEndSignalling extends BaseSignalling {

    /**
     * Taken from JoinCallbackSender, so this receiver and the sending side always use the same
     * type string.
     */
    private static final String TYPE = JoinCallbackSender.CALLBACK_TYPE;

    public ServiceEndSignalling(SignallingHost host) {
        super(host);
    }

    @Override
    protected void handleContent(JSONObject content) {
        ((ServiceHost) host).onJoinResult(this);
    }

    /**
     * True only when the caller joined.
     */
    public boolean isValid() {
        // A missing RESULT key gives false through optBoolean.
        return content != null && content.optBoolean(SignallingKeys.RESULT);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
