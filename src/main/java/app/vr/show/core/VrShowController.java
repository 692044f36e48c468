/*
 * Lifecycle of a VR show controller: connect, disconnect, token update and a final destroy.
 */
package app.vr.show.core;

public interface VrShowController {
    void connect();

    void setToken(String token);

    void disconnect();

    void destroy();
}
