package t8ph.jcce.io;

import java.io.IOException;

/**
 * Objects that have this feature should be able to be truncated at a given
 * index position. Subsequent bytes will be discarded.
 *
 */
public interface HasTruncate {

    /**
     * Truncates the object at the given length. Bytes after the
     * specified length will be discarded.
     *
     * @param length The length at which the object is to be truncated.
     * @throws IOException If an error occurs while performing the truncation.
     */
    void truncate(long length) throws IOException;
}
