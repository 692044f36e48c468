/*
 * Declares string constants that name connection states, for comparing against state values.
 */
package app.manager;

/**
 * connection state
 */
public interface ConnectionState {
    String STATE_INIT = "INIT";
    String STATE_VR_SHOW_CONNECTION = "VR_SHOW_CONNECTION";
}
