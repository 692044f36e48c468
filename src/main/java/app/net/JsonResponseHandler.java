/*
 * Turns an HttpURLConnection response into a JSONObject: a 2xx body is read in the given charset
 * and parsed, and any other status raises ApiException with the error body, or with the standard
 * status text when there is none.
 */
package app.net;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.error.ApiException;
import app.log.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseHandler implements ResponseHandler<JSONObject> {

    private static final String LOG_TAG = "JSONResponseHandler";

    @Override
    public void prepare(HttpURLConnection connection) {
    }

    @Override
    public JSONObject parse(HttpURLConnection connection, String charset) throws IOException {
        int httpCode = connection.getResponseCode();
        // Only 200 to 299 counts as success, so 3xx responses, which are not followed, take the
        // error path.
        if (httpCode >= 200 && httpCode < 300) {
            String responseContentStr = IoUtils.readString(connection.getInputStream(), charset);
            try {
                Logger.debug(LOG_TAG, responseContentStr);
                return new JSONObject(responseContentStr);
            } catch (JSONException e) {
                e.printStackTrace();
                // A 2xx body that is not valid JSON is reported with the status text, not the
                // body.
                throw new ApiException(httpCode, HttpStatus.getStatusText(httpCode));
            }
        } else {
            // HttpURLConnection gives no error stream for an empty body.
            String errorContentStr = connection.getErrorStream() == null ? null : IoUtils.readString(connection.getErrorStream(), charset);
            // Both a missing and an empty error body fall back to the status text, so the message
            // is never blank from this branch.
            if (errorContentStr == null || errorContentStr.length() <= 0) {
                throw new ApiException(httpCode, HttpStatus.getStatusText(httpCode));
            } else {
                throw new ApiException(httpCode, errorContentStr.toString());
            }
        }
    }
}
