package t8ph.jcce.interfaces.base;

/**
 * Objects that implement this interface can provide a textual representation
 * by appending information to a {@link StringBuilder}.<br>
 * For performance reasons, implementors should attempt to create minimal
 * intermediate string instances by using {@code StringBuilder.append}
 * methods whenever possible, instead of calling the {@code toString()}
 * method on classes that provide one.
 *
 */
public interface HasBuildString {

    /**
     * Builds a textual representation of this object using the specified
     * {@link StringBuilder}.<br>
     * The text added is supposed to start by default on a new line and end
     * without a line feed.<br>
     * Implementations must respect the provided offset when placing the text
     * in the {@code StringBuilder}.
     *
     * @param builder The {@code StringBuilder} used for text generation.
     *  A non-null instance must be provided.
     * @param offset The offset in characters used to identify how much text
     *  is already in this {@code StringBuilder}.
     *  Implementations must respect this offset when placing the text in the
     *  {@code StringBuilder}.
     * @return The {@code StringBuilder} passed as the parameter after text
     *  being added to it.
     */
    StringBuilder buildString(StringBuilder builder, int offset);
}
