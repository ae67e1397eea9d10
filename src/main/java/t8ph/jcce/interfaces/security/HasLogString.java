package t8ph.jcce.interfaces.security;

/**
 * Held by objects that can provide a safe log string, when being
 * part of a context that is logged.<br>
 * If an object needs to display more data that does not need to be logged,
 * a different method such as the
 * {@link t8ph.jcce.interfaces.base.HasToText#toText()} method should
 * be offered.
 *
 */
public interface HasLogString {

    /**
     * @return A string that is safe to display in a log.<br>
     *  Should not return {@code null}, but rather an empty string if no data
     *  are available.
     */
    String toLogString();
}
