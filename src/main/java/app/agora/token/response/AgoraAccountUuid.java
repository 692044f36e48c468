/*
 * Holds the client and access UUID strings of one account entry. A missing key gives an empty
 * string, but the constructor needs a non-null object.
 */
package app.agora.token.response;

import org.json.JSONObject;

public class AgoraAccountUuid {

    private String clientUuid;
    private String accessUuid;

    public AgoraAccountUuid(JSONObject object) {
        clientUuid = object.optString("client_uuid");
        accessUuid = object.optString("access_uuid");
    }

    public String getAccessUuid() {
        return accessUuid;
    }

    public String getClientUuid() {
        return clientUuid;
    }

    @Override
    public String toString() {
        return "AgoraAccountUuid{" + "clientUuid='" + clientUuid + '\'' + ", accessUuid='" + accessUuid + '\'' + '}';
    }
}
