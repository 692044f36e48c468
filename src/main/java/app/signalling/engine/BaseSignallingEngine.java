/*
 * Routes inbound signalling strings to handlers by their type field. Subclasses fill handlers in
 * registerHandlers, which setHost calls after storing the host, so the handlers are built with
 * that host. Calling setHost again rebuilds them for the new host.
 */
package app.signalling.engine;

import app.log.Logger;
import app.signalling.BaseSignalling;
import app.signalling.SignallingHost;
import app.signalling.SignallingType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信令控制引擎
 */
public abstract class BaseSignallingEngine  {

    private static final String TAG = "SignallingEngine";


    protected SignallingHost host;
    /**
     * Keyed by getType; a second registration of the same type replaces the first.
     */
    protected Map<String, SignallingType> handlers = new HashMap<>();

    public abstract void registerHandlers();

    public void setHost(SignallingHost host) {
        this.host = host;
        registerHandlers();
    }

    public void dispatchMessage(String message) {

        try {
            JSONObject object = new JSONObject(message);
            String type = object.optString("type");
            // The handler must extend BaseSignalling for the cast, and it parses the full message
            // again itself. Unknown types are only logged.
            if (handlers.containsKey(type)) {
                ((BaseSignalling) handlers.get(type)).handleSignalling(message);
            } else {
                Logger.debug(TAG, "parse service message error,error type:" + type);
            }

        } catch (JSONException e) {

            e.printStackTrace();
            Logger.error(TAG, "parse service message error," + e.getMessage());
        }
    }
}
