/*
 * Receives "caller.call_cancel" and passes itself to the host's onCallCancel; the content is not
 * read here, and the host must be a ServiceHost or the cast fails.
 */
package app.signalling.engine.service.signalling;

import app.signalling.BaseSignalling;
import app.signalling.SignallingHost;
import app.signalling.engine.service.ServiceHost;

import org.json.JSONObject;

/**
 * The caller cancelled the call.
 */
public class ServiceLeaveSignalling extends BaseSignalling {

    private static final String TYPE = "caller.call_cancel";

    public ServiceLeaveSignalling(SignallingHost host) {
        super(host);
    }

    @Override
    protected void handleContent(JSONObject content) {
        ((ServiceHost) host).onCallCancel(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
