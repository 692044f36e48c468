/*
 * Receives show-state changes with a reason; setVrShowState calls only onStateChanged.
 */
package app.vr.show.core;

public interface VrShowStateCallback {
    void onStateChanged(int state, int reason);

    void onStateReset();
}
