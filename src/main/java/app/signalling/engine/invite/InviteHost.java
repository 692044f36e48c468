/*
 * Receives the parsed join signalling that the invite engine dispatches.
 */
package app.signalling.engine.invite;

import app.signalling.SignallingHost;
import app.signalling.engine.invite.join.JoinSignalling;

public interface InviteHost extends SignallingHost {

    void onJoin(JoinSignalling joinSignalling);

}
