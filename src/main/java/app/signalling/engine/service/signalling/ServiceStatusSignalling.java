/*
 * Receives "caller.call_invalid" and passes itself to the host's onCallInvalid; the content is not
 * read here, and the host must be a ServiceHost or the cast fails.
 */
package app.signalling.engine.service.signalling;

import app.signalling.BaseSignalling;
import app.signalling.SignallingHost;
import app.signalling.engine.service.ServiceHost;

import org.json.JSONObject;

/**
 * The caller's call is no longer valid.
 */
public class ServiceStatusSignalling extends BaseSignalling {

    private static final String TYPE = "caller.call_invalid";

    public ServiceStatusSignalling(SignallingHost host) {
        super(host);
    }

    @Override
    protected void handleContent(JSONObject content) {
        ((ServiceHost) host).onCallInvalid(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
