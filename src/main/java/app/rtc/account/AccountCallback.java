/*
 * Three outcomes a request reports back: success, failure or expiry.
 */
package app.rtc.account;

public interface AccountCallback {

    void onSuccess();

    void onError();

    void onExpired();
}
