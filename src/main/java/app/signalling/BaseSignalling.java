/*
 * Base handler for one inbound signalling type: handleSignalling parses a JSON message and drops
 * it unless its type equals getType. It then stores platform, take_look_uuid and content and
 * passes content to the subclass's handleContent. The fields hold the values of the last matching
 * message, so the getters reflect that message. Parse errors are logged and otherwise swallowed.
 */
package app.signalling;

import app.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSignalling implements SignallingType {

    protected SignallingHost host;

    private final String tag = getClass().getSimpleName();
    protected JSONObject content;

    private String platform;
    private String takeLookUuid;

    public String getTakeLookUuid() {
        return takeLookUuid;
    }

    public BaseSignalling(SignallingHost host) {
        this.host = host;
    }


    public void handleSignalling(String message) {
        try {
            Logger.error(tag,"receive signalling:" + message);
            JSONObject object = new JSONObject(message);
            String type = object.optString("type");
            if(!type.equals(getType())) return;
            platform = object.optString("platform");
            takeLookUuid = object.optString("take_look_uuid");
            // optJSONObject gives null when content is absent, and handleContent then receives
            // null.
            content = object.optJSONObject("content");
            handleContent(content);
        } catch (JSONException e) {
            Logger.error(tag, "parse signalling error," + e.getMessage());
            e.printStackTrace();
        }
    }

    protected abstract void handleContent(JSONObject content);

}
