/*
 * Notified when a token expiry reminder arrives.
 */
package app.token;

public interface TokenListener {
    /**收到Token过期提醒*/
    void onTokenExpired();
}
