package app.webview.showservice;

/**
 * Wraps the RTM token of an incoming invite for onSessionReady.
 */
public class SessionToken {
    String token;

    /**
     * @param token token
     */
    public SessionToken(String token) {
        this.token = token;
    }

    /**
     * @return token
     */
    public String getToken(){
        return token;
    }
}
