/*
 * Growable in-memory byte sink where m_len is both the amount of data and the write position. Each
 * write first calls ensureSize, which subclasses can override to change growth, then copies into
 * m_buf and advances m_len. Mark, reset and truncate only move m_len, so bytes beyond it stay in
 * the array until they are overwritten or cleared with secureClear. Readers such as toByteArray,
 * toString and writeTo expose just the first m_len bytes.
 */
package t8ph.jcce.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

import t8ph.jcce.util.ArrayUtil;
import t8ph.jcce.xml.HasIsEmpty;

public class MemoryOutputStream extends OutputStream
        implements HasMark, HasTruncate, HasIsEmpty {

    //
    // Constants.
    //
    private static final int DEFAULT_INITIAL_SIZE = 32;

    //
    // Members.
    //
    protected byte[] m_buf;
    /** Position in buffer, current size of data collected */
    protected int m_len;
    /** Position in buffer used for marking, -1 if none set */
    protected int m_mark = -1;

    //
    // Constructors.
    //
    public MemoryOutputStream() {

        this(DEFAULT_INITIAL_SIZE);
    }

    public MemoryOutputStream(final int capacity) {

        if (capacity < 0) {
            throw new IllegalArgumentException("Capacity must be >= 0");
        }

        m_buf = new byte[capacity];
    }

    //
    // Methods.
    //
    protected void ensureSize(final int minSize) throws IOException {

        // A negative minimum means m_len plus the write length went past Integer.MAX_VALUE, so no
        // array could hold the data.
        if (minSize < 0) {
            // Integer overflow occurred.
            throw new OutOfMemoryError("Buffer size needed is larger than maximum possible" +
                    " byte array size");
        }

        // Example: a 32-byte buffer needing 40 grows to 64, and one needing 100 grows to exactly
        // 100; a zero-capacity buffer doubles to 0 and therefore takes minSize directly.
        if (minSize > m_buf.length) {
            // Double the buffer size, or grow to the needed size if that is larger.
            int newSize = m_buf.length * 2;
            if (newSize < minSize) {
                newSize = minSize;
            }
            m_buf = Arrays.copyOf(m_buf, newSize);
        }
    }

    @Override
    public boolean isEmpty() {

        return size() == 0;
    }

    /**
     * @return The current size of the data in this buffer.
     */
    @SuppressWarnings("WeakerAccess")
    public int size() {

        return m_len;
    }

    @Override
    public void write(final int b) throws IOException {

        ensureSize(m_len + 1);
        m_buf[m_len] = (byte)b;
        ++m_len;
    }

    @Override
    public void write(final byte bs[]) throws IOException {

        write(bs, 0, bs.length);
    }

    @Override
    public void write(final byte bs[], final int off, final int len)
            throws IOException {

        // The last test catches off plus len overflowing to a negative sum, which the other checks
        // would let through.
        if ((off < 0) || (off > bs.length) || (len < 0) ||
                ((off + len) > bs.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException("Invalid offset or length");
        }
        // A zero length writes nothing and skips ensureSize, so an empty write never allocates.
        if (len > 0) {
            ensureSize(m_len + len);
            System.arraycopy(bs, off, m_buf, m_len, len);
            m_len += len;
        }
    }

    /**
     * Creates a newly allocated byte array.  Its size is the current
     * size of this output stream and the valid contents of the buffer
     * have been copied into it.
     *
     * @return  the current contents of this output stream, as a byte array.
     */
    public byte[] toByteArray() {

        // Copies only the first m_len bytes into a new array, so the result is independent of
        // later writes and of the spare capacity.
        return Arrays.copyOf(m_buf, m_len);
    }

    /**
     * Converts the buffer's contents into a string decoding bytes using the
     * specified charset.
     *
     * @param charset the charset to use to decode the bytes
     * @return String decoded from the buffer's contents.
     */
    public String toString(final Charset charset) {

        return new String(m_buf, 0, m_len, charset);
    }

    /**
     * Writes the complete contents of this byte array output stream to
     * the specified output stream.
     *
     * @param out the output stream to which to write the data.
     * @exception IOException if an I/O error occurs.
     */
    public void writeTo(final OutputStream out) throws IOException {

        out.write(m_buf, 0, m_len);
    }

    /**
     * {@inheritDoc}
     * <p>
     * If the given length is larger than the current buffer, the buffer is
     * enlarged to that length and the size of the data stays unchanged.
     * Otherwise the size of the data is set to the given length, or to
     * {@code 0} if the length is not positive.
     *
     * @param length The length at which the buffer is to be truncated.
     * @throws ArrayIndexOutOfBoundsException if the length is
     *                                        longer than the int size of a final buffer.
     */
    @Override
    public void truncate(final long length) {

        if (length > Integer.MAX_VALUE) {
            throw new ArrayIndexOutOfBoundsException(
                    "Truncation position is larger than maximum buffer size");
        }
        // Growing only enlarges the array and leaves m_len alone, so no data appears. Otherwise
        // m_len is set to the length: truncate(5) after 12 bytes were written sets m_len to 5, and
        // the trailing bytes remain in the array.
        if (length > m_buf.length) {
            m_buf = Arrays.copyOf(m_buf, (int) length);
        }
        else {
            m_len = (length <= 0)
                    ? 0
                    : (int) length;
        }
    }

    @Override
    public void mark() {

        m_mark = m_len;
    }

    /**
     * Returns to the marked position and clears the mark, or to the
     * beginning of the buffer if no mark is set.
     */
    @Override
    public void reset() throws IOException {

        // With no mark, reset discards everything written by returning to position zero; after a
        // mark, it returns there once and clears the mark.
        if(m_mark >= 0) {
            m_len = m_mark;
            m_mark = -1;
        }
        else {
            m_len = 0;
        }
    }

    @Override
    public long position() {

        return m_len;
    }

    /**
     * Flushing this {@code MemoryOutputStream} has no effect.<br>
     * The methods in this class can be called after the stream has been
     * flushed without generating an IOException.
     */
    @Override
    public void flush() throws IOException {

        // Empty as per the specification.
    }

    /**
     * Closing this {@code MemoryOutputStream} has no effect.<br>
     * The methods in this class can be called after the stream has been
     * closed without generating an IOException.
     */
    @Override
    public void close() {

        // Empty as per the specification.
    }



    //
    // Custom methods.
    //
    public void secureClear() {

        // Passes the whole array, including bytes past m_len left behind by reset or truncate;
        // m_len and the mark are not changed.
        ArrayUtil.secureClear(m_buf);
    }

}
