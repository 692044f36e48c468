/*
 * Service-flow engine: registerHandlers maps five inbound signalling classes (invite, leave, end,
 * cancel, status) to handlers built with the current host. The send methods build outbound
 * envelope strings. Each send method creates a fresh sender, formats the JSON and returns it;
 * delivering the string is left to the caller. Every envelope carries the UUID passed in as
 * take_look_uuid and the platform Android.
 */
package app.signalling.engine.service;

import app.signalling.engine.BaseSignallingEngine;
import app.signalling.engine.service.sender.ServiceAckSender;
import app.signalling.engine.service.sender.ServiceCloseSender;
import app.signalling.engine.service.sender.ServiceDialSender;
import app.signalling.engine.service.sender.ServiceHangupSender;
import app.signalling.engine.service.sender.ServiceJoinSender;
import app.signalling.engine.service.sender.ServiceMuteSender;
import app.signalling.engine.service.sender.ServiceRejectSender;
import app.signalling.engine.service.signalling.ServiceCancelSignalling;
import app.signalling.engine.service.signalling.ServiceEndSignalling;
import app.signalling.engine.service.signalling.ServiceInviteSignalling;
import app.signalling.engine.service.signalling.ServiceLeaveSignalling;
import app.signalling.engine.service.signalling.ServiceStatusSignalling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服信令控制器
 */
public class ServiceSignallingEngine extends BaseSignallingEngine {
    private static final String TAG = "ServiceSignallingEngine";

    @Override
    public void registerHandlers() {
        // The handlers are created anew on each setHost and bound to the host current at that
        // moment; their keys come from their own getType.
        ServiceInviteSignalling inviteSignalling = new ServiceInviteSignalling(host);
        ServiceLeaveSignalling leaveSignalling = new ServiceLeaveSignalling(host);
        ServiceEndSignalling endSignalling = new ServiceEndSignalling(host);
        ServiceCancelSignalling cancelSignalling = new ServiceCancelSignalling(host);
        ServiceStatusSignalling statusSignalling = new ServiceStatusSignalling(host);

        // If two handlers report the same type, the later put wins and the earlier one can no
        // longer be reached.
        handlers.put(inviteSignalling.getType(), inviteSignalling);
        handlers.put(leaveSignalling.getType(), leaveSignalling);
        handlers.put(endSignalling.getType(), endSignalling);
        handlers.put(cancelSignalling.getType(), cancelSignalling);
        handlers.put(statusSignalling.getType(), statusSignalling);
    }


    /**
     * The content carries the user and RTC channel fields plus its own platform key, besides the
     * envelope's platform.
     */
    public String sendJoin(String takelookUUID, String zqUserId, String rtmUserId, int rtcUserId, String rtcChannelId, String rtcChannelPwd) {
        JSONObject object = new JSONObject();
        try {
            object.put("zq_user_id", zqUserId);
            object.put("rtm_user_id", rtmUserId);
            // rtc_user_id is stored as a JSON number, not a string.
            object.put("rtc_user_id", rtcUserId);
            object.put("rtc_channel_id", rtcChannelId);
            object.put("rtc_channel_password", rtcChannelPwd);
            object.put("platform", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceJoinSender sender = new ServiceJoinSender();
        return sender.buildSignalling(takelookUUID, object);
    }

    /**
     * Dial, like hangup, reject, mute, ack and close, sends an empty content object, so only the
     * envelope type tells them apart.
     */
    public String sendDial(String takelookUUID) {
        JSONObject object = new JSONObject();
        ServiceDialSender sender = new ServiceDialSender();
        return sender.buildSignalling(takelookUUID, object);

    }

    public String sendHangup(String takelookUUID) {
        JSONObject object = new JSONObject();
        ServiceHangupSender sender = new ServiceHangupSender();
        return sender.buildSignalling(takelookUUID, object);
    }

    public String sendReject(String takelookUUID) {
        JSONObject object = new JSONObject();
        ServiceRejectSender sender = new ServiceRejectSender();
        return sender.buildSignalling(takelookUUID, object);
    }

    public String sendMute(String takelookUUID) {
        JSONObject object = new JSONObject();
        ServiceMuteSender sender = new ServiceMuteSender();
        return sender.buildSignalling(takelookUUID, object);
    }

    public String sendAck(String takelookUUID) {
        JSONObject object = new JSONObject();
        ServiceAckSender sender = new ServiceAckSender();
        return sender.buildSignalling(takelookUUID, object);
    }

    public String sendClose(String takelookUUID) {
        JSONObject object = new JSONObject();
        ServiceCloseSender sender = new ServiceCloseSender();
        return sender.buildSignalling(takelookUUID, object);
    }

}
