/*
 * Parses the caller's "caller.call_out" message. The registered instance gives each invite to the
 * host as a fresh object holding its own id and content. The getters read caller ids and call info
 * from that content and build the page URL from it.
 */
package app.signalling.engine.service.signalling;

import app.net.HttpConnectionUtils;
import app.signalling.BaseSignalling;
import app.signalling.SignallingHost;
import app.signalling.engine.service.ServiceHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A caller's call. The host gets a copy for each call, so a later invite (answered busy) leaves
 * the call in progress as it was.
 */
public class ServiceInviteSignalling extends BaseSignalling {

    private static final String TYPE = "caller.call_out";

    private String inviteId;
    private JSONObject callContent;

    public ServiceInviteSignalling(SignallingHost host) {
        super(host);
    }

    private ServiceInviteSignalling(SignallingHost host, String inviteId, JSONObject callContent) {
        super(host);
        this.inviteId = inviteId;
        // A null content becomes an empty object, so the getters then return empty strings and
        // getCallInfo gives "{}" rather than throwing.
        this.callContent = callContent == null ? new JSONObject() : callContent;
    }

    @Override
    protected void handleContent(JSONObject content) {
        ((ServiceHost) host).onInvite(new ServiceInviteSignalling(host, getTakeLookUuid(), content));
    }

    public String getInviteId() {
        return inviteId;
    }

    /** The caller's page, told of answers, refusals and offline checks. */
    public String getCallerPeerId() {
        return callContent.optString("mp_h5_rtm_id");
    }

    /** The caller's container, which joins the RTC channel. */
    public String getCallerContainerId() {
        return callContent.optString("mp_rtm_id");
    }

    /** The call's information as the caller sent it, handed to JS as ext_info. */
    public String getCallInfo() {
        return callContent.toString();
    }

    /** The caller's vrUrl with the page's RTM user, app id and token added. */
    public String buildVrUrl(String userId, String appId, String token) {
        // LinkedHashMap keeps the parameters in insertion order (h5_rtm_id, agora_app_id,
        // h5_rtm_token), so the appended query is stable; content without vrUrl starts from an
        // empty string.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("h5_rtm_id", userId);
        params.put("agora_app_id", appId);
        params.put("h5_rtm_token", token);
        return HttpConnectionUtils.appendParams(callContent.optString("vrUrl"), params);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
