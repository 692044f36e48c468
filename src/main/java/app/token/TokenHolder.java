/*
 * Holds a token string and its status; the status starts as VALID and setStatus accepts any int
 * without a check.
 */
package app.token;

public class TokenHolder {
    private String token;
    private int status = TokenConstants.TokenStatus.VALID;
    public String getToken() {
        return token;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getStatus() {
        return status;
    }
}
