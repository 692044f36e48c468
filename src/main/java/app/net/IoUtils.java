/*
 * Helpers that open file streams, wrap streams in buffered, data or print types only when they are
 * not already of that type, read a whole stream into bytes or a String, and disconnect HTTP
 * connections. readString builds on readBytes, and both close the stream they are given, so
 * callers must not use it afterwards. Wrapping a stream that already has the wanted type returns
 * the same object, so no second layer of buffering is added.
 */
package app.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class IoUtils {

    /**
     * Chunk size in bytes for readBytes and the buffer size ensureBufferedOutput uses for new
     * buffered streams.
     */
    public static final int BUFFER_SIZE = 4096;

    public static FileInputStream openInputStream(File file) throws IOException {
        return new FileInputStream(file);
    }

    public static FileOutputStream openOutputStream(File file, boolean append) throws FileNotFoundException {
        return new FileOutputStream(file, append);
    }

    public static InputStream openBufferedInputStream(File file, int bufferSize) throws IOException {
        return toBufferedInputStream(new FileInputStream(file), bufferSize);
    }

    public static InputStream toBufferedInputStream(InputStream stream, int bufferSize) throws IOException {
        // A stream that is already buffered comes back as is, and bufferSize is ignored; a
        // bufferSize of zero or less picks BufferedInputStream's default size.
        return isBufferedInputStream(stream) ? (BufferedInputStream) stream : bufferSize > 0 ? new BufferedInputStream(stream, bufferSize) : new BufferedInputStream(stream);
    }

    public static InputStream stringToStream(String content) {
        // getBytes with no argument encodes with the platform default charset.
        return toInputStream(content.getBytes());
    }

    public static InputStream toInputStream(byte content[]) {
        return new ByteArrayInputStream(content);
    }

    public static OutputStream toBufferedOutputStream(OutputStream stream, int bufferSize) throws IOException {
        // Same rule as toBufferedInputStream: an existing buffered stream is returned, and a size
        // of zero or less uses the default.
        return isBufferedOutputStream(stream) ? (BufferedOutputStream) stream : bufferSize > 0 ? new BufferedOutputStream(stream, bufferSize) : new BufferedOutputStream(stream);
    }

    /**
     * The stream is closed here whether reading succeeds or fails; a failed read throws
     * IOException.
     */
    public static String readString(InputStream stream, String encoding) throws IOException {
        String result;
        try {
            byte[] bytes = readBytes(stream);
            // readBytes signals a failed read by returning null after printing the stack trace, so
            // the original exception is not carried into this one.
            if (bytes == null) {
                throw new IOException("read failed");
            }
            result = new String(bytes, encoding);
        } finally {
            stream.close();
        }
        return result;
    }

    public static boolean isBufferedInputStream(InputStream stream) {
        return stream instanceof BufferedInputStream;
    }

    public static boolean isBufferedOutputStream(OutputStream stream) {
        return stream instanceof BufferedOutputStream;
    }

    public static PrintStream openPrintStream(File file) {
        OutputStream ostream = null;
        try {
            // Opens the file in append mode, and a missing or unopenable file is rethrown as an
            // unchecked RuntimeException.
            ostream = new FileOutputStream(file, true);
            return toPrintStream(ostream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void disconnectQuietly(URLConnection urlConnection) {
        try {
            // Connections that are not HTTP are left untouched, and any exception from disconnect
            // is dropped.
            if (urlConnection != null && urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        } catch (Exception ignore) {
        }
    }

    private static boolean isDataInputStream(InputStream stream) {
        return stream instanceof DataInputStream;
    }

    private static boolean isDataOutputStream(OutputStream stream) {
        return stream instanceof DataOutputStream;
    }

    public static boolean isPrintStream(OutputStream stream) {
        return stream instanceof PrintStream;
    }

    /**
     * Reads up to 4096 bytes at a time until read returns -1, so 10000 bytes might arrive as 4096,
     * 4096 and 1808. An empty stream gives a zero-length array, and an IOException gives null. The
     * input stream is closed on every path.
     */
    public static byte[] readBytes(InputStream inStream) {
        java.io.ByteArrayOutputStream bo = null;
        try {
            bo = new java.io.ByteArrayOutputStream();
            // new buffer
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            // read the data to buff
            while ((len = inStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                bo.write(buffer, 0, len);
            }
            return bo.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bo != null) {
                    bo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static InputStream ensureBufferedInput(InputStream input) throws IOException {
        return isBufferedInputStream(input) ? (BufferedInputStream) input : new BufferedInputStream(input);
    }

    public static OutputStream ensureBufferedOutput(OutputStream output) throws IOException {
        // Unbuffered output gets a buffer of BUFFER_SIZE, 4096 bytes.
        return isBufferedOutputStream(output) ? (BufferedOutputStream) output : toBufferedOutputStream(output, BUFFER_SIZE);
    }

    public static BufferedReader toBufferedReader(InputStream is) {
        // Without a charset argument, InputStreamReader decodes with the platform default charset;
        // toBufferedWriter likewise encodes with it.
        return new BufferedReader(new InputStreamReader(is));
    }

    public static BufferedWriter toBufferedWriter(OutputStream os) {
        return new BufferedWriter(new OutputStreamWriter(os));
    }

    public static DataInputStream toDataInputStream(InputStream input) {
        return isDataInputStream(input) ? (DataInputStream) input : new DataInputStream(input);
    }

    public static DataOutputStream toDataOutputStream(OutputStream output) {
        return isDataOutputStream(output) ? (DataOutputStream) output : new DataOutputStream(output);
    }

    public static PrintStream toPrintStream(OutputStream output) {
        return isPrintStream(output) ? (PrintStream) output : new PrintStream(output);
    }
}
