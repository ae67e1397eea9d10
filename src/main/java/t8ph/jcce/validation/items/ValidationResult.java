/*
 * Base of the results that the definitions return: it holds the item that was validated.
 */
package t8ph.jcce.validation.items;

/**
 * The outcome of validating one {@link ValidationItem}.
 */
public abstract class ValidationResult {

    private final ValidationItem m_item;

    protected ValidationResult(ValidationItem item) {
        this.m_item = item;
    }

    /**
     * @return the item that was validated
     */
    public ValidationItem getItem() {
        return m_item;
    }
}
