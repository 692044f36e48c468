/*
 * Sender whose envelopes carry the type caller.call_out, used for the invite call-out.
 */
package app.signalling.engine.invite.call;

import app.signalling.BaseSignallingSender;

public class CallOutSender extends BaseSignallingSender {

    @Override
    public String getType() {
        return "caller.call_out";
    }
}
