package app.webview.showservice;

/**
 * Wraps the call information of an incoming invite for onReceiveCall.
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
