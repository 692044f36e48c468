/*
 * Common base of the token request bodies: it stores the account and leaves JSON building to each
 * subclass.
 */
package app.agora.token.request;

import org.json.JSONObject;

public abstract class TokenPayload {

    protected String account;
    public String tokenType;
    private String extra;

    public TokenPayload(String account) {
        this.account = account;
    }

    public abstract JSONObject toJson();

}
