/*
 * Holds one token entry from a token reply: its type, account, token string and channel. Each is
 * read with optString, so a missing key gives an empty string instead of an exception.
 */
package app.agora.token.response;

import org.json.JSONObject;

public class AgoraTokenBean {

    private String tokenType;
    private String account;
    private String token;
    private String channel;

    public AgoraTokenBean(JSONObject object) {
        tokenType = object.optString("token_type");
        account = object.optString("account");
        token = object.optString("token");
        channel = object.optString("channel");
    }

    public String getAccount() {
        return account;
    }

    public String getChannel() {
        return channel;
    }

    public String getToken() {
        return token;
    }

    public String getTokenType() {
        return tokenType;
    }

    @Override
    public String toString() {
        // the token itself is masked, this text ends up in logs
        return "AgoraTokenBean{" + "tokenType='" + tokenType + '\'' + ", account='" + account + '\'' + ", token='***'" + ", channel='" + channel + '\'' + '}';
    }
}
