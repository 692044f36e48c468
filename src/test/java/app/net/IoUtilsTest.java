/*
 * Round-trips bytes and strings through the IoUtils readers, and writes and re-reads a temporary
 * file. It also checks that each wrapper returns a stream already of its own type instead of
 * wrapping it again.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading streams and files, and wrappers that never wrap twice. */
@RunWith(RobolectricTestRunner.class)
public class IoUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsStreamsAndFiles() throws IOException {
        // Two full buffers plus 7 bytes, so the read loop must join whole chunks and a short tail;
        // the values wrap every 256.
        byte[] big = new byte[IoUtils.BUFFER_SIZE * 2 + 7];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) i;
        }
        assertArrayEquals(big, IoUtils.readBytes(IoUtils.toInputStream(big)));
        // An empty stream gives a zero-length array, not null.
        assertEquals(0, IoUtils.readBytes(IoUtils.stringToStream("")).length);
        assertEquals("hello", IoUtils.readString(IoUtils.stringToStream("hello"), "UTF-8"));
        // getBytes(UTF_16) writes a byte-order mark first, which reading with "UTF-16" must
        // consume.
        assertEquals("h\u00e9", IoUtils.readString(IoUtils.toInputStream("h\u00e9".getBytes(StandardCharsets.UTF_16)), "UTF-16"));
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        };
        // The two readers fail differently: readBytes swallows the IOException and returns null,
        // while readString passes it on.
        assertNull(IoUtils.readBytes(broken));
        assertThrows(IOException.class, () -> IoUtils.readString(broken, "UTF-8"));

        File file = folder.newFile("data.txt");
        try (PrintStream out = IoUtils.openPrintStream(file)) {
            out.print("one");
        }
        // A second openPrintStream appends rather than truncates, giving "one two".
        try (PrintStream out = IoUtils.openPrintStream(file)) {
            out.print(" two");
        }
        // A buffer size of 0 is accepted here.
        assertEquals("one two", IoUtils.readString(IoUtils.openBufferedInputStream(file, 0), "UTF-8"));
        // With false, openOutputStream replaces the file's content, leaving only "three".
        try (OutputStream out = IoUtils.openOutputStream(file, false)) {
            out.write("three".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("three", new String(IoUtils.readBytes(IoUtils.openInputStream(file)), StandardCharsets.UTF_8));
        assertEquals("three", IoUtils.toBufferedReader(Files.newInputStream(file.toPath())).readLine());
    }

    @Test
    public void wrappersDoNotWrapTwice() throws IOException {
        InputStream in = IoUtils.stringToStream("x");
        InputStream buffered = IoUtils.toBufferedInputStream(in, 16);
        assertTrue(buffered instanceof BufferedInputStream);
        // Passing an already buffered stream returns it unchanged, for both toBufferedInputStream
        // and ensureBufferedInput.
        assertSame(buffered, IoUtils.toBufferedInputStream(buffered, 16));
        assertSame(buffered, IoUtils.ensureBufferedInput(buffered));
        DataInputStream data = IoUtils.toDataInputStream(in);
        assertSame(data, IoUtils.toDataInputStream(data));

        OutputStream out = new ByteArrayOutputStream();
        // ensureBufferedOutput wraps a plain stream; each later to-call returns its argument when
        // it is already of the target type.
        OutputStream bufferedOut = IoUtils.ensureBufferedOutput(out);
        assertTrue(bufferedOut instanceof BufferedOutputStream);
        assertSame(bufferedOut, IoUtils.toBufferedOutputStream(bufferedOut, 0));
        DataOutputStream dataOut = IoUtils.toDataOutputStream(out);
        assertSame(dataOut, IoUtils.toDataOutputStream(dataOut));
        PrintStream print = IoUtils.toPrintStream(out);
        assertSame(print, IoUtils.toPrintStream(print));
        // toBufferedWriter gives a new writer around the stream.
        assertNotSame(out, IoUtils.toBufferedWriter(out));
    }
}
