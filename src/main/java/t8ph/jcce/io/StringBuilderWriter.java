/*
 * Writer that appends characters straight into a StringBuilder, either its own or one supplied by
 * the caller and exposed through getBuilder. Flush and close do nothing, so the builder stays
 * usable afterwards.
 */
package t8ph.jcce.io;

import java.io.IOException;
import java.io.Writer;

public class StringBuilderWriter extends Writer {

    //
    // Members.
    //
    private final StringBuilder m_builder;

    //
    // Constructors.
    //
    public StringBuilderWriter() {

        this(new StringBuilder());
    }

    public StringBuilderWriter(final StringBuilder builder) {

        if (builder == null) {
            throw new IllegalArgumentException("StringBuilder argument may not be null.");
        }
        m_builder = builder;
    }

    //
    // Getter and Setter methods.
    //
    public StringBuilder getBuilder () {

        return m_builder;
    }

    //
    // Methods.
    //


    @Override
    public void write(final char cbuf[], final int off, final int len) throws IOException {

        // A null buffer or an offset past its end is ignored instead of raising an exception.
        if (cbuf == null || off >= cbuf.length) {
            return;
        }

        // Append a series of characters from the buffer to the StringBuilder.
        for (int idx = off; (idx < (off + len)) && (idx < (cbuf.length)); idx++) {
            // The loop also stops at the array end, so a length that overruns is cut short: a
            // five-char buffer with off 3 and len 10 appends only indexes 3 and 4.
            getBuilder().append(cbuf[idx]);
        }
    }

    /**
     * Nothing to do in this class.
     */
    @Override
    public void flush() throws IOException {

        // Nothing to do in this class.
    }

    /**
     * Nothing to do in this class.
     */
    @Override
    public void close() throws IOException {

        // Nothing to do in this class.
    }
}
