/*
 * Writes ints and shorts to an output stream in big-endian byte order (network order, as the
 * RFC 4122 UUID layout needs).
 */
package t8ph.jcce.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that writes binary values, most significant byte first.
 */
public class BinaryOutputStream extends FilterOutputStream {

    /**
     * @param foStream The stream written to.
     */
    public BinaryOutputStream(final OutputStream foStream) {
        super(foStream);
    }

    /**
     * Writes the four bytes of the value, most significant first.
     */
    public void writeInt(final int fiValue) throws IOException {
        out.write(fiValue >>> 24);
        out.write(fiValue >>> 16);
        out.write(fiValue >>> 8);
        out.write(fiValue);
    }

    /**
     * Writes the two bytes of the value, most significant first.
     */
    public void writeShort(final short fhValue) throws IOException {
        out.write(fhValue >>> 8);
        out.write(fhValue);
    }
}
