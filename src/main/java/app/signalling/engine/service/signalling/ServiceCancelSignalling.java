/*
 * Receives "service.scene_data" messages and passes itself to the host's onSceneData, where the
 * scene data text can be read back.
 */
package app.signalling.engine.service.signalling;

import app.signalling.BaseSignalling;
import app.signalling.SignallingHost;
import app.signalling.engine.service.ServiceHost;

import org.json.JSONObject;

/**
 * Scene data for the page, pushed by the app.
 */
public class ServiceCancelSignalling extends BaseSignalling {

    private static final String TYPE = "service.scene_data";

    public ServiceCancelSignalling(SignallingHost host) {
        super(host);
    }

    @Override
    protected void handleContent(JSONObject content) {
        ((ServiceHost) host).onSceneData(this);
    }

    public String getSceneData() {
        // Null while no content is held; content without "scene_data" yields an empty string
        // through optString.
        return content == null ? null : content.optString("scene_data");
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
