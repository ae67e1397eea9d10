/*
 * Input stream over a window of a byte array, read without copying the array. The constructor
 * clamps offset and length to the array. Every read, skip and available call measures against
 * m_pos, which counts from the window start rather than from index zero. Mark and reset save and
 * restore m_pos, and closing does nothing.
 */
package t8ph.jcce.io;

import java.io.IOException;
import java.io.InputStream;

import t8ph.jcce.util.ByteUtil;
import t8ph.jcce.xml.HasIsEmpty;

public class MemoryInputStream extends InputStream
        implements HasMark, HasIsEmpty {

    private final byte[] m_data;
    private final int m_start;
    private final int m_count;
    /** Current position in buffer */
    private int m_pos;
    /** Position in buffer used for marking, -1 if none set */
    private int m_mark = -1;

    public MemoryInputStream(final byte[] data) {

        this(data, 0, Integer.MAX_VALUE);
    }

    public MemoryInputStream(final byte[] data, final int offset, final int length) {

        m_data = (data != null)
                ? data
                : ByteUtil.EMPTY_ARRAY;

        // Negative values are raised to zero and both are capped at the array. For a ten-byte
        // array, offset 4 with the default Integer.MAX_VALUE length gives start 4 and count 6,
        // while offset 15 gives start 10 and count 0.
        final int o = Math.max(0, offset);
        final int l = Math.max(0, length);
        m_start = Math.min(o, m_data.length);
        m_count = Math.min(l, m_data.length - m_start);
    }

    @Override
    public boolean isEmpty() {

        return m_count == 0;
    }

    @Override
    public void mark() {

        m_mark = m_pos;
    }

    /**
     * The read limit is ignored, since the whole window stays in memory and the mark can never
     * become invalid.
     */
    @Override
    public void mark(int readLimit) {

        mark();
    }

    /**
     * Returns to the marked position, if a mark is set, and clears the mark.
     */
    @Override
    public void reset() throws IOException {

        // Without a mark the position stays where it is; the mark is cleared either way, so a
        // second reset does nothing.
        if(m_mark != -1) {
            m_pos = m_mark;
        }
        m_mark = -1;
    }

    @Override
    public boolean markSupported() {

        // This class supports the mark and reset methods.
        return true;
    }

    @Override
    public long position() {

        return m_pos;
    }

    @Override
    public int read() throws IOException {

        return (m_pos < m_count)
                ? m_data[m_start + m_pos++] & 0xFF
                : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {

        if(b == null) {
            throw new NullPointerException();
        }
        else if(off < 0 || len < 0 || len + off > b.length) {
            throw new IndexOutOfBoundsException();
        }
        else if(len == 0) {
            // According to InputStream documentation, nothing is read for a zero length.
            return 0;
        }
        else if(m_pos + len > m_count) {
            // Fix length value to the remaining bytes in the buffer.
            len = m_count - m_pos;
        }

        // At the end of the window len was cut to zero above, so the call falls through and
        // returns -1 for end of stream.
        if (len > 0) {
            System.arraycopy(m_data, m_start + m_pos, b, off, len);
            m_pos += len;
            return len;
        }

        // if len <= 0
        return -1;
    }

    @Override
    public long skip(long n) throws IOException {

        n = Math.max(0, n);
        if (n > 0) {
            n = Math.min(n, Math.max(0, (long) m_count - m_pos));
            m_pos += (int) n;
        }
        return n;
    }

    /**
     * {@inheritDoc}
     *
     * Returns the number of bytes remaining in this stream.
     */
    @Override
    public int available() throws IOException {

        return Math.max(0, m_count - m_pos);
    }

    /**
     * Closing this {@code MemoryInputStream} has no effect.<br>
     * The methods in this class can be called after the stream has been
     * closed without generating an IOException.
     */
    @Override
    public void close() throws IOException {

        // Empty as per the specification.
    }
}
