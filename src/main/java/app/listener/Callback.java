package app.listener;

/**
 * Used for both the error and the close notifications of Signaller.
 */
public interface Callback {

    void onError(String error);
    void onComplete();
}
