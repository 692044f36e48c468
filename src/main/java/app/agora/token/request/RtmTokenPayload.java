/*
 * Builds the JSON body of an RTM token request for one account, with no channel. Its token_type is
 * taken from the protocol field, fixed at "RTM".
 */
package app.agora.token.request;

import org.json.JSONException;
import org.json.JSONObject;

public class RtmTokenPayload extends TokenPayload {

    private String protocol = "RTM";

    public RtmTokenPayload(String account) {
        super(account);
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("account", account);
            object.put("token_type", protocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
