/*
 * Names the signalling type string that a handler matches or a sender emits.
 */
package app.signalling;

public interface SignallingType {

    String getType();
}
