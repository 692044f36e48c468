/*
 * Invite-flow engine: registerHandlers maps only the JoinSignalling type, whose handler calls the
 * host's onJoin. The build methods return outbound envelope strings for the call-out and the join
 * result. Building only formats JSON, and sending is left to the caller.
 */
package app.signalling.engine.invite;

import app.signalling.engine.BaseSignallingEngine;
import app.signalling.engine.SignallingKeys;
import app.signalling.engine.invite.call.CallOutSender;
import app.signalling.engine.invite.call.JoinCallbackSender;
import app.signalling.engine.invite.join.JoinSignalling;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteSignallingEngine extends BaseSignallingEngine {

    @Override
    public void registerHandlers() {
        JoinSignalling join = new JoinSignalling(host);
        handlers.put(join.getType(), join);
    }


    public String buildVrSignalling(String takeLookUuid){
        JSONObject object = new JSONObject();
        try {
            // The content is fixed, with a VR URL, a user id and two RTM ids, whatever the caller
            // passes.
            object.put("vrUrl","https://vr.vendor.example/demo/?m=sample_model");
            object.put(SignallingKeys.ZQ_USER_ID,"02");
            object.put("mp_h5_rtm_id","client_01_container");
            object.put("mp_rtm_id","client_01_container");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new CallOutSender().buildSignalling(takeLookUuid,object);
    }


    public String buildResultSignalling(String takeLookUuid,Boolean result){
        JSONObject object = new JSONObject();
        try {
            // org.json removes the key when given a null value, so a null result leaves result out
            // of content.
            object.put(SignallingKeys.RESULT,result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JoinCallbackSender().buildSignalling(takeLookUuid,object);
    }
}
