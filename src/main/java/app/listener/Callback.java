package app.listener;

/**
 * Result of an H5 RTM token request of Signaller: the token, or an error.
 */
public interface Callback {

    void onSuccess(String token);
    void onError();
}
