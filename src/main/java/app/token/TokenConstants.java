/*
 * Status codes that a TokenHolder's status takes: valid, invalid or expired.
 */
package app.token;

public interface TokenConstants {

    interface TokenStatus{
        /**有效*/
        int VALID = 0;
        /**无效*/
        int INVALID=1;
        /**过期*/
        int EXPIRED=2;
    }
}
