/*
 * An IOException that carries a numeric error code with its message; the code stays 200 when a
 * constructor without a code is used.
 */
package app.error;

import java.io.IOException;

public class ApiException extends IOException {
    private int code = 200;
    public ApiException(int code ,String error) {
        super(error);
        this.code = code;
    }
    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
    public int getCode(){
        return code;
    }
}
