package app.net;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * prepare is called before parse, on the same connection, which is already connected.
 */
public interface ResponseHandler<T>{
    /**
     * handle response
     *
     * @param connection
     * @param charset
     * @return
     */
    T parse(HttpURLConnection connection, String charset) throws IOException;

    /**
     * prepare connection before the response is parsed
     *
     * @param connection
     */
    void prepare(HttpURLConnection connection);
}
