package t8ph.jcce.interfaces.base;

/**
 * Implementing classes provide a textual / displayable representation of the
 * object implementing this interface for display purposes.<br>
 * Objects that implement this interface should also implement the
 * {@link HasId} interface, if they provide a source for a unique ID.<br>
 * The text should be one line (i.e. not use line breaks).
 * 
 */
public interface HasToText {

    /**
     * @return A textual representation of this object.
     *  May return an empty or blank String, but not null.
     */
    String toText();
}
