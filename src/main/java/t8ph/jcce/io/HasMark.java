package t8ph.jcce.io;

import java.io.IOException;

/**
 * Specifies objects that can receive a mark.<br>
 * Can be used in situations where there is no {@code InputStream} or
 * {@code Reader} from where to collect data and a mark has to be set at a
 * registered local position.
 *
 */
public interface HasMark {

    /**
     * Marks the current position included in this object for later reset.<br>
     * Objects implementing this interface should give specific documentation
     * about a potential exception.
     */
    void mark();

    /**
     * If a call to {@link #mark()} has been performed, then the position of
     * this object will be set to the most recently marked position.<br>
     * Object implementing this interface should give specific corresponding
     * documentation for potential exception causes in their respective
     * javadoc.
     *
     * @exception IOException if an I/O error occurred.
     */
    void reset() throws IOException;

    /**
     * @return The position or the cursor of this object.
     */
    long position();
}
