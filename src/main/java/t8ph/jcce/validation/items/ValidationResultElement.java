/*
 * Base of the results of element definitions: the item and the number of matching children found.
 */
package t8ph.jcce.validation.items;

/**
 * The outcome of counting child elements against a cardinality.
 */
public abstract class ValidationResultElement extends ValidationResult {

    private final int m_count;

    protected ValidationResultElement(ValidationItem item, int count) {
        super(item);
        this.m_count = count;
    }

    /**
     * @return the number of matching child elements found
     */
    public int getCount() {
        return m_count;
    }
}
