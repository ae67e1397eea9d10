/*
 * Holds a validated attribute or content value as text.
 */
package t8ph.jcce.validation.items;

/**
 * A value found while validating, held as a string.
 */
public class ValidationValueString {

    private final String m_value;

    /**
     * @param value
     *            - the value found
     */
    public ValidationValueString(String value) {
        this.m_value = value;
    }

    /**
     * @return the value found
     */
    public String getValue() {
        return m_value;
    }
}
