/*
 * Sender for the join-result envelope that InviteSignallingEngine.buildResultSignalling builds,
 * typed with CALLBACK_TYPE.
 */
package app.signalling.engine.invite.call;

import app.signalling.BaseSignallingSender;

public class JoinCallbackSender extends BaseSignallingSender {

    /**
     * 加入房间回调
     */
   public static final String CALLBACK_TYPE = "invite.join.rtc.callback";

   @Override
   public String getType() {
        return CALLBACK_TYPE;
   }
}
