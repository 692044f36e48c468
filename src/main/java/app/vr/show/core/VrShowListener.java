/*
 * Receives connection-state changes with a reason code, and token-expiry notices, from
 * BaseVrShowController.
 */
package app.vr.show.core;

public interface VrShowListener {
    void onConnectionStateChanged(int state, int reason);

    void onTokenExpired();
}
