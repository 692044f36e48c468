/*
 * Base for outbound signalling: buildSignalling wraps the given params as content in an envelope
 * with the subclass's type, platform Android and take_look_uuid, logs it and returns the JSON
 * string.
 */
package app.signalling;

import app.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSignallingSender implements SignallingType {

    private static final String TAG = "SendSignalling";

    public String buildSignalling(String takeLookUuid, JSONObject params){
        JSONObject msg = new JSONObject();
        try {
            msg.put("type",getType());
            msg.put("content",params);
            msg.put("platform","Android");
            msg.put("take_look_uuid",takeLookUuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.error(TAG,"send signalling:" + msg.toString());
        return msg.toString();
    }

}
