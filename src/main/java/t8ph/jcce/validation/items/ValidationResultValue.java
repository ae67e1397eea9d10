/*
 * Base of the results of attribute and content definitions: the item and the value found, if any.
 */
package t8ph.jcce.validation.items;

/**
 * The outcome of validating an attribute or content value.
 */
public abstract class ValidationResultValue extends ValidationResult {

    private final ValidationValueString m_value;

    protected ValidationResultValue(ValidationItem item, ValidationValueString value) {
        super(item);
        this.m_value = value;
    }

    /**
     * @return the value found, or <code>null</code> if none exists
     */
    public ValidationValueString getValue() {
        return m_value;
    }
}
