/*
 * Callback contract with one success signal and one failure signal, neither carrying arguments.
 */
package app.agora.rtm;

public interface StateCallback {
    void onSuccess();

    void onFailure();
}
