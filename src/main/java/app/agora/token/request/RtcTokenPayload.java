/*
 * Builds the JSON body of an RTC token request for one account and one channel, with token_type
 * fixed to "RTC".
 */
package app.agora.token.request;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcTokenPayload extends TokenPayload {

    private String channel;

    public RtcTokenPayload(String account, String channel) {
        super(account);
        this.channel = channel;
        this.tokenType = "RTC";
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        // A JSONException is printed and swallowed, so the caller still receives an object,
        // possibly missing the later keys.
        try {
            object.put("account", account);
            object.put("token_type", tokenType);
            object.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
