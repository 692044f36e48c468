/*
 * Collects HTTP request and response header names as string constants, so callers set and read
 * headers without spelling the names by hand. The class holds no state, and its private
 * constructor keeps it from being instantiated. The names cover the general HTTP set plus WebDAV
 * and proxy headers, and each constant's value is the header name as it is sent.
 */
package app.net;

public final class HttpHeaders {

    /**
     * The only constructor is private, so the class is used purely through its static constants.
     */
    private HttpHeaders() {
    }

    public static final String ACCEPT = "Accept";
    public static final String ACCEPT_CHARSET = "Accept-Charset";
    public static final String ACCEPT_ENCODING = "Accept-Encoding";
    public static final String ACCEPT_LANGUAGE = "Accept-Language";
    public static final String ACCEPT_RANGES = "Accept-Ranges";
    public static final String AGE = "Age";
    public static final String ALLOW = "Allow";
    public static final String AUTHORIZATION = "Authorization";
    public static final String CACHE_CONTROL = "Cache-Control";
    public static final String CONNECTION = "Connection";
    public static final String CONTENT_ENCODING = "Content-Encoding";
    public static final String CONTENT_LANGUAGE = "Content-Language";
    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String CONTENT_LOCATION = "Content-Location";
    public static final String CONTENT_MD5 = "Content-MD5";
    public static final String CONTENT_RANGE = "Content-Range";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String DATE = "Date";
    public static final String DAV = "Dav";
    /**
     * Dav and Depth, together with Destination, If, Lock-Token, Overwrite, Status-URI and Timeout
     * below, are WebDAV header names rather than core HTTP ones.
     */
    public static final String DEPTH = "Depth";

    public static final String DESTINATION = "Destination";
    public static final String ETAG = "ETag";
    public static final String EXPECT = "Expect";
    public static final String EXPIRES = "Expires";
    public static final String FROM = "From";
    public static final String HOST = "Host";
    public static final String IF = "If";
    public static final String IF_MATCH = "If-Match";
    public static final String IF_MODIFIED_SINCE = "If-Modified-Since";
    public static final String IF_NONE_MATCH = "If-None-Match";
    public static final String IF_RANGE = "If-Range";
    public static final String IF_UNMODIFIED_SINCE = "If-Unmodified-Since";
    public static final String LAST_MODIFIED = "Last-Modified";
    public static final String LOCATION = "Location";
    public static final String LOCK_TOKEN = "Lock-Token";
    public static final String MAX_FORWARDS = "Max-Forwards";
    public static final String OVERWRITE = "Overwrite";
    public static final String PRAGMA = "Pragma";
    public static final String PROXY_AUTHENTICATE = "Proxy-Authenticate";
    public static final String PROXY_AUTHORIZATION = "Proxy-Authorization";
    public static final String RANGE = "Range";
    public static final String REFERER = "Referer";
    public static final String RETRY_AFTER = "Retry-After";
    public static final String SERVER = "Server";
    public static final String STATUS_URI = "Status-URI";

    /**
     * TE names the transfer codings a client accepts, unlike Transfer-Encoding, which names the
     * coding actually applied to a message.
     */
    public static final String TE = "TE";
    public static final String TIMEOUT = "Timeout";
    public static final String TRAILER = "Trailer";
    public static final String TRANSFER_ENCODING = "Transfer-Encoding";
    public static final String UPGRADE = "Upgrade";
    public static final String USER_AGENT = "User-Agent";
    public static final String VARY = "Vary";

    public static final String VIA = "Via";
    public static final String WARNING = "Warning";
    public static final String WWW_AUTHENTICATE = "WWW-Authenticate";

    /**
     * Unlike the other constants this value is lowercase; HTTP header names compare
     * case-insensitively on the wire, but an exact Java string comparison against X-Forwarded-For
     * would not match it.
     */
    public static final String X_FORWARDED_FOR = "x-forwarded-for";
    public static final String X_REQUESTED_WITH = "X-Requested-With";

}
