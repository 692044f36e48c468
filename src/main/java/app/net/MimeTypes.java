/*
 * String constants for MIME types and charset names, used as Content-Type values and charset
 * arguments; the abstract class has no members other than these constants.
 */
package app.net;

public abstract class MimeTypes {
    public static final String ANY = "*/*";
    /**
     * JSON, JAVA_SERIALIZED_OBJECT and FORM_URLENCODED are the exact strings openPostConnection
     * switches on to choose how the POST body is encoded.
     */
    public static final String JSON = "application/json";
    public static final String XML = "application/xml";
    public static final String OCTET_STREAM = "application/octet-stream";
    public static final String JAVA_SERIALIZED_OBJECT = "application/x-java-serialized-object";
    public static final String FORM_URLENCODED = "application/x-www-form-urlencoded";
    public static final String HTML = "text/html";
    public static final String TEXT_XML = "text/xml";
    public static final String TEXT_JSON = "text/json";
    /**
     * Used as the Content-Type of every GET request.
     */
    public static final String PLAIN_TEXT = "text/plain";
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    public static final String XHTML_XML = "application/xhtml+xml";
    public static final String SVG_XML = "image/svg+xml";
    public static final String ATOM_XML = "application/atom+xml";
    /**
     * These three are charset names, not MIME types, so they fit charset parameters such as the
     * one the HTTP helpers take.
     */
    public static final String UTF_8 = "UTF-8";
    public static final String US_ASCII = "US-ASCII";
    public static final String ISO_8859_1 = "ISO-8859-1";
}
