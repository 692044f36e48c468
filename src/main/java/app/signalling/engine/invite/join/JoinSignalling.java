package app.signalling.engine.invite.join;

import app.signalling.BaseSignalling;
import app.signalling.SignallingHost;
import app.signalling.engine.invite.InviteHost;

import org.json.JSONObject;

public class JoinSignalling extends BaseSignalling {

    public static final String TYPE= "invite.join.rtc";

    /**
     * Filled by handleContent; the getters below must only be called after that, from onJoin
     * onward.
     */
    private JSONObject content2;

    public JoinSignalling(SignallingHost host) {
        super(host);
    }

    @Override
    public void handleContent(JSONObject content) {
        // Stored before onJoin so the host can call the getters inside the callback.
        this.content2 = content;
        ((InviteHost)this.host).onJoin(this);
    }

    public String getRtcChannelId(){
        return this.content2.optString("rtc_channel_id");
    }
    public String getRtcChannelPassword() {
        return content2.optString("rtc_channel_password");
    }

    /**
     * A missing or non-numeric rtc_user_id reads as 0.
     */
    public int getRtcUserId() {
        return content2.optInt("rtc_user_id");
    }
    public String getRtmUserId() {
        return content2.optString("rtm_user_id");
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
