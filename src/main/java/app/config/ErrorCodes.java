/*
 * Result codes from API responses; BaseResponse.isSuccess treats only OK (1) as success.
 */
package app.config;

public interface ErrorCodes {
    /**成功*/
    int OK = 1;
    /**TOKEN无效*/
    int TOKEN_INVALID =32001;
    /**TOKEN过期*/
    int TOKEN_EXPIRED =32002;
}
