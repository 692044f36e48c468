/*
 * Tracks one process-wide token state, a status and a token string, in a static TokenHolder that
 * every synchronized method reads or changes. updateState records a new status and, when that
 * status is EXPIRED, notifies the TokenListener set through setTokenListener. That listener must
 * be set before any update reaches EXPIRED, because updateState calls it without a null check.
 */
package app.manager;

import app.log.Logger;
import app.token.TokenConstants;
import app.token.TokenHolder;
import app.token.TokenListener;

/**
 * token management
 */
public class TokenManager {
    private static final String TAG = "TokenManager";
    private static volatile TokenHolder tokenState = new TokenHolder();
    private static TokenListener tokenListener;

    public static synchronized TokenHolder getTokenState() {
        return tokenState;
    }

    public static synchronized void updateState(int tokenState) {
        // An unchanged status returns early, so the listener hears about an expiry only on the
        // change into EXPIRED, not again on repeated EXPIRED updates.
        if (tokenState == TokenManager.tokenState.getStatus()) {
            return;
        }
        TokenManager.tokenState.setStatus(tokenState);
        Logger.info(TAG, "update token state:" + tokenState);
        // state 2 means the token has expired
        if (TokenManager.tokenState.getStatus() == TokenConstants.TokenStatus.EXPIRED) {
            tokenListener.onTokenExpired();
        }
    }

    public static void setTokenListener(TokenListener tokenListener) {
        TokenManager.tokenListener = tokenListener;
    }

    /**
     * Replaces only the token string; the status and the listener are left alone.
     */
    public static synchronized void updateToken(String token) {
        tokenState.setToken(token);
        Logger.info(TAG, "update token");
    }
}
