/*
 * Result of a child count that breaks the definition's cardinality.
 */
package t8ph.jcce.validation.items;

/**
 * The number of child elements does not match the cardinality.
 */
public class ValidationResultElementUnMatchedCardinality extends ValidationResultElement {

    /**
     * @param item
     *            - the item validated
     * @param count
     *            - the number of matching child elements found
     */
    public ValidationResultElementUnMatchedCardinality(ValidationItem item, int count) {
        super(item, count);
    }
}
