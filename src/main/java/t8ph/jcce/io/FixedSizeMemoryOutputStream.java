/*
 * Output buffer of exactly one preset capacity that refuses to grow. Writing past the capacity
 * fails with an EOFException. toByteArray hands over the internal array itself, and only once it
 * is completely full. It then resets the stream so the next write allocates a fresh array of the
 * same capacity.
 */
package t8ph.jcce.io;

import java.io.EOFException;
import java.io.IOException;

import t8ph.jcce.util.ByteUtil;

public class FixedSizeMemoryOutputStream extends MemoryOutputStream {

    //
    // Members.
    //
    private final int m_capacity;

    //
    // Constructors.
    //
    public FixedSizeMemoryOutputStream(final int capacity) {

        super(capacity);
        m_capacity = capacity;
    }

    //
    // Methods.
    //
    @Override
    protected void ensureSize(final int minSize) throws IOException {

        if (minSize < 0) {
            // Integer overflow occurred.
            throw new OutOfMemoryError("Buffer size needed is larger than maximum possible" +
                    " byte array size");
        }

        if (minSize > m_buf.length) {
            // The sentinel installed by toByteArray means the previous array was given away; any
            // other array is already full, so the write is rejected.
            if (m_buf != ByteUtil.EMPTY_ARRAY) {
                throw new EOFException("Cannot write past end of fixed-size buffer");
            }

            // Recreate the fixed size buffer lazily after it has been handed out.
            m_buf = new byte[m_capacity];

            // Check the needed size again against the new buffer.
            ensureSize(minSize);
        }
    }

    @Override
    public byte[] toByteArray() {

        if (m_len < m_buf.length) {
            // Only allow reading the buffer filled, not before that.
            throw new IllegalStateException("Fixed size buffer not filled");
        }

        // Return the buffer and reset the state of this object.
        final byte[] data = m_buf;
        m_buf = ByteUtil.EMPTY_ARRAY;
        m_len = 0;
        m_mark = -1;
        return data;
    }
}
