/*
 * Sends HTTP GET and POST requests over HttpURLConnection and turns each response into a value
 * through a ResponseHandler. The shorter get, post and postForm overloads only fill in defaults
 * (no parameters, UTF-8, no extra headers) and end in the two full overloads. Those open the
 * connection with openGetConnection or openPostConnection, let the handler prepare and parse it,
 * and then, in a finally block, store the Set-Cookie value in the shared static cookie field and
 * disconnect. Both open methods go through configureConnection, which reads the static timeout
 * fields at that moment.
 */
package app.net;

import app.log.Logger;
import android.net.Uri;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpConnectionUtils {

    private static final String LOG_TAG = "HttpConnectionUtils";

    /**
     * Connect timeout in milliseconds (10 * 1000 = 10000); it is public and not final, so a new
     * value applies to each connection configured afterwards.
     */
    public static int CONNECT_TIMEOUT = 10 * 1000;

    /**
     * Read timeout in milliseconds (3 * 1000 = 3000), applied the same way as CONNECT_TIMEOUT.
     */
    public static int READ_TIMEOUT = 3 * 1000;

    /**
     * the cookie extracted from the last response
     */
    protected static String cookie = "";

    /**
     * using GET request
     *
     * @param productServerUrl
     * @param responseHandler
     * @return
     * @throws IOException
     */
    public static <T> T get(String productServerUrl, ResponseHandler<T> responseHandler) throws IOException {
        // With null parameters, appendParams returns the URL untouched.
        return get(productServerUrl, null, responseHandler);
    }

    /**
     * using GET request
     *
     * @param productServerUrl
     * @param parameters
     * @param responseHandler
     * @return
     * @throws IOException
     */
    public static <T> T get(String productServerUrl, Map<String, Object> parameters, ResponseHandler<T> responseHandler)
            throws IOException {
        // For GET the charset only decodes the response: the request is sent as text/plain, and
        // appendParams encodes query values as UTF-8 whatever charset is given.
        return get(productServerUrl, parameters, "UTF-8", responseHandler);
    }

    /**
     * using GET request
     *
     * @param productServerUrl
     * @param parameters
     * @param charset
     * @param responseHandler
     * @return
     * @throws IOException
     */
    public static <T> T get(String productServerUrl, Map<String, Object> parameters, String charset,
                            ResponseHandler<T> responseHandler) throws IOException {
        return get(productServerUrl, parameters, charset, (Map<String, String>) null, responseHandler);
    }

    /**
     * using POST request
     *
     * @param productServerUrl
     * @param parameters
     * @param charset
     * @param responseHandler
     * @return
     * @throws IOException
     */
    public static <T> T post(String productServerUrl, Map<String, Object> parameters, String charset, String contentType,
                             ResponseHandler<T> responseHandler) throws IOException {
        return post(productServerUrl, parameters, charset, contentType, null, responseHandler);
    }

    /**
     * using POST request
     *
     * @param productServerUrl
     * @param parameters
     * @param charset
     * @param headerMap
     * @param responseHandler
     * @return
     * @throws IOException
     */
    public static <T> T post(String productServerUrl, Map<String, Object> parameters, String charset, String contentType,
                             Map<String, String> headerMap, ResponseHandler<T> responseHandler) throws IOException {
        // openPostConnection has already written and flushed the body, so prepare runs after the
        // request is sent.
        HttpURLConnection connection = openPostConnection(productServerUrl, parameters, headerMap, contentType, charset);
        try {
            responseHandler.prepare(connection);
            return responseHandler.parse(connection, charset);
        } finally {
            // Runs even when parse throws, so the static cookie is replaced after every request,
            // with an empty string if no Set-Cookie header came back; when requests run at the
            // same time, the one that finishes last sets it.
            cookie = extractCookie(connection);
            IoUtils.disconnectQuietly(connection);
        }
    }

    /**
     * using GET request
     *
     * @param productServerUrl
     * @param parameters
     * @param charset
     * @param responseHandler
     * @return
     * @throws IOException
     */
    public static <T> T get(String productServerUrl, Map<String, Object> parameters, String charset,
                            Map<String, String> headerMap, ResponseHandler<T> responseHandler) throws IOException {
        // The parameters go into the URL, and the request is already sent when this returns;
        // prepare and parse then work on the open connection.
        HttpURLConnection connection = openGetConnection(productServerUrl, parameters, headerMap, charset);
        try {
            responseHandler.prepare(connection);
            return responseHandler.parse(connection, charset);
        } finally {
            cookie = extractCookie(connection);
            IoUtils.disconnectQuietly(connection);
        }
    }

    /**
     * add GET parameters
     *
     * @param productServerUrl
     * @param parameters
     * @return
     */
    public static String appendParams(String productServerUrl,
                                      Map<String, Object> parameters) {
        // A null map leaves the URL unchanged. Values are appended URL-encoded (UTF-8) through
        // String.valueOf, so a null value becomes "null"; keys go in as given.
        if (parameters == null) {
            return productServerUrl;
        }
        StringBuilder urlBuilder = new StringBuilder(productServerUrl);
        Iterator<String> it = parameters.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String divider = "?";
            if (urlBuilder.indexOf("?") > 0) {
                divider = "&";
            }
            urlBuilder.append(divider);
            urlBuilder.append(key);
            urlBuilder.append("=");
            urlBuilder.append(Uri.encode(String.valueOf(parameters.get(key))));
        }
        return urlBuilder.toString();
    }

    /**
     * extract cookie from Response HEAD
     *
     * @param conn
     * @return
     */
    public static String extractCookie(HttpURLConnection conn) {
        // Stays empty when the connection is null or has no Set-Cookie header.
        String cookie = "";
        if (conn != null) {
            // Header index 0 is the status line, whose key is null, so scanning starts at 1 and
            // stops at the first index with a null key.
            for (int i = 1; ; i++) {
                String headerName = conn.getHeaderFieldKey(i);
                if (headerName == null) {
                    break;
                }
                if (headerName.equalsIgnoreCase("set-cookie")) {
                    // Looking up by name returns the last value sent under that name, so when
                    // several Set-Cookie headers arrive, only that one is kept.
                    String fullcookie = conn.getHeaderField(headerName);
                    int end = fullcookie.indexOf(";");
                    // Keeps only the name=value pair before the attributes, so sid=abc; Path=/
                    // becomes sid=abc.
                    cookie = end >= 0 ? fullcookie.substring(0, end) : fullcookie;
                }
            }
        }
        return cookie;
    }

    /**
     * using GET request
     *
     * @param productServerUrl
     * @param parameters
     * @param headerMap
     * @param charset
     * @return
     * @throws IOException
     */
    public static HttpURLConnection openGetConnection(String productServerUrl,
                                                      Map<String, Object> parameters, Map<String, String> headerMap,
                                                      String charset) throws IOException {
        // The URL carries the encoded parameters; connect sends the request with no body, and the
        // handler reads the response later.
        URL url = new URL(appendParams(productServerUrl, parameters));
        HttpURLConnection conn = configureConnection(
                (HttpURLConnection) url.openConnection(), "GET", headerMap,
                MimeTypes.PLAIN_TEXT, charset);
        conn.connect();
        return conn;
    }

    /**
     * using POST request
     *
     * @param productServerUrl
     * @param parameters
     * @param headerMap
     * @param charset
     */
    public static HttpURLConnection openPostConnection(String productServerUrl, Map<String, Object> parameters,
                                                       Map<String, String> headerMap, String contentType, String charset) throws IOException {
        String params = "";
        URL url = new URL(productServerUrl);
        HttpURLConnection conn = configureConnection(
                (HttpURLConnection) url.openConnection(), "POST", headerMap,
                contentType, charset);
        // Chunked streaming sends the body as it is written instead of buffering it first; it has
        // to be set before connect.
        conn.setChunkedStreamingMode(5);
        DataOutputStream out;
        // A switch on a String needs a non-null contentType, and the cases compare the whole
        // string. postForm's value with a charset suffix therefore matches no case and lands in
        // default, which is the form branch. The form and JSON branches also need a non-null
        // parameters map.
        switch (contentType) {
            case MimeTypes.FORM_URLENCODED:
            default:
                // Joins key=value pairs with &, URL-encoding the values in the given charset and
                // leaving keys as given; {a=1, b=x y} becomes a=1&b=x+y.
                boolean first = true;
                StringBuilder postBuilder = new StringBuilder();
                Iterator<String> keyIt = parameters.keySet().iterator();
                while (keyIt.hasNext()) {
                    String key = keyIt.next();
                    if (first) {
                        postBuilder.append(key);
                        postBuilder.append("=");
                        postBuilder.append(URLEncoder.encode(String.valueOf(parameters.get(key)), charset));
                        first = false;
                    } else {
                        postBuilder.append("&");
                        postBuilder.append(key);
                        postBuilder.append("=");
                        postBuilder.append(URLEncoder.encode(String.valueOf(parameters.get(key)), charset));
                    }
                }
                params = postBuilder.toString();
                // Counts characters in the builder; the encoded values are ASCII, so this equals
                // the byte count while the keys are ASCII as well.
                conn.setRequestProperty("Content-Length", String.valueOf(postBuilder.length()));
                // Every request property, Content-Length included, has to be set before this
                // connect.
                conn.connect();
                out = new DataOutputStream(conn.getOutputStream());
                break;
            // Writes the whole map with Java serialization, so every key and value must be
            // Serializable; it then returns early and skips the shared write at the end.
            case MimeTypes.JAVA_SERIALIZED_OBJECT:
                conn.connect();
                ObjectOutputStream oos = new ObjectOutputStream(conn.getOutputStream());
                oos.writeObject(parameters);
                oos.flush();
                oos.close();
                return conn;
            // Ignores the keys and appends each value's string form with no separator, so a
            // one-entry map whose value is the text {"a":1} sends exactly {"a":1}, and a null
            // value appends null.
            case MimeTypes.JSON:
                StringBuilder jsonBuilder = new StringBuilder();
                Iterator<String> iterator = parameters.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jsonBuilder.append(parameters.get(key));
                }
                Logger.debug(LOG_TAG, "deal json post request,params:" + jsonBuilder.toString());
                params = jsonBuilder.toString();
                conn.setRequestProperty("Content-Length", String.valueOf(params.getBytes(charset).length));
                conn.connect();
                out = new DataOutputStream(conn.getOutputStream());
                break;
        }
        // This shared write serves the form and JSON branches, each of which opened out after
        // connecting.
        out.write(params.getBytes(charset));
        out.flush();
        out.close();
        return conn;
    }

    /**
     * prepare HttpURLConnection
     *
     * @param conn
     * @param method
     * @param headerMap
     * @param contentType
     * @return
     * @throws IOException
     */
    public static HttpURLConnection configureConnection(HttpURLConnection conn,
                                                        String method, Map<String, String> headerMap, String contentType, String charset)
            throws IOException {
        conn.setRequestMethod(method);
        conn.setDoInput(true);
        // Enables output only for POST; GET never writes a body.
        conn.setDoOutput("POST".equalsIgnoreCase(method));
        conn.setUseCaches(false);
        // Redirects are not followed, so a 3xx response reaches the handler as it is.
        conn.setInstanceFollowRedirects(false);
        // Custom headers are applied first, so the Content-Type set below replaces any
        // Content-Type the map supplied.
        if (headerMap != null) {
            Iterator<String> it = headerMap.keySet().iterator();
            while (it.hasNext()) {
                String name = it.next();
                conn.setRequestProperty(name, headerMap.get(name));
            }
        }
        if (contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        } else {
            // A null contentType falls back to a form type that carries the charset, for example
            // application/x-www-form-urlencoded;charset=UTF-8.
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=" + charset);
        }
        // These system properties are process-wide, so every call rewrites them for all code that
        // reads them; the setters below apply the same values to this connection.
        System.setProperty("sun.net.client.defaultConnectTimeout", "" + CONNECT_TIMEOUT);
        System.setProperty("sun.net.client.defaultReadTimeout", "" + READ_TIMEOUT);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }

    public static <T> T postForm(String productServerUrl,
                                 Map<String, Object> parameters, ResponseHandler<T> responseHandler)
            throws IOException {
        return postForm(productServerUrl, parameters, "UTF-8", responseHandler);
    }

    public static <T> T postForm(String productServerUrl,
                                 Map<String, Object> parameters, String charset,
                                 ResponseHandler<T> responseHandler) throws IOException {
        // The same charset names the body encoding in Content-Type and drives URLEncoder in the
        // form branch.
        return post(productServerUrl, parameters, charset,
                "application/x-www-form-urlencoded; charset=" + charset,
                responseHandler);
    }
}
