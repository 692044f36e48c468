/*
 * Inbound handler for invite.join.rtc: on a matching message it hands itself to the host's onJoin,
 * so the host must be an InviteHost for the cast. The getters read RTC and RTM fields from the
 * content of the last handled message.
 */
package app.signalling.engine.invite.join;

import app.signalling.BaseSignalling;
import app.signalling.SignallingHost;
import app.signalling.engine.invite.InviteHost;

import org.json.JSONObject;

public class JoinSignalling extends BaseSignalling {

    public static final String TYPE= "invite.join.rtc";

    public JoinSignalling(SignallingHost host) {
        super(host);
    }

    @Override
    public void handleContent(JSONObject content) {
        ((InviteHost)this.host).onJoin(this);
    }

    public String getRtcChannelId(){
        return content.optString("rtc_channel_id");
    }
    public String getRtcChannelPassword() {
        return content.optString("rtc_channel_password");
    }

    /**
     * optInt returns 0 when rtc_user_id is missing or not numeric.
     */
    public int getRtcUserId() {
        return content.optInt("rtc_user_id");
    }
    public String getRtmUserId() {
        return content.optString("rtm_user_id");
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
