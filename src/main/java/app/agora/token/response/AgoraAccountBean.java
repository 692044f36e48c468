/*
 * Holds one account entry from the account info reply. Each key is read with optString, so a
 * missing key yields an empty string rather than an exception.
 */
package app.agora.token.response;

import org.json.JSONObject;

public class AgoraAccountBean {

    private String accountType;
    private String account;
    private String agoraAppId;
    private String token;
    private AgoraAccountUuid uuid;

    public AgoraAccountBean(JSONObject object) {
        accountType = object.optString("account_type");
        account = object.optString("account");
        agoraAppId = object.optString("agora_app_id");
        token = object.optString("token");
        // optJSONObject gives null when uuid is absent or not an object, and AgoraAccountUuid then
        // calls optString on that null.
        uuid = new AgoraAccountUuid(object.optJSONObject("uuid"));
    }

    public String getAccount() {
        return account;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAgoraAppId() {
        return agoraAppId;
    }

    public AgoraAccountUuid getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "AgoraAccountBean{" + "accountType='" + accountType + '\'' + ", account='" + account + '\'' + ", agoraAppId='" + agoraAppId + '\'' + ", uuid=" + uuid + '}';
    }
}
