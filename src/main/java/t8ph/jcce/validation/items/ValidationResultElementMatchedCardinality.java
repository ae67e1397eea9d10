/*
 * Result of a child count that satisfies the definition's cardinality.
 */
package t8ph.jcce.validation.items;

/**
 * The number of child elements matches the cardinality.
 */
public class ValidationResultElementMatchedCardinality extends ValidationResultElement {

    /**
     * @param item
     *            - the item validated
     * @param count
     *            - the number of matching child elements found
     */
    public ValidationResultElementMatchedCardinality(ValidationItem item, int count) {
        super(item, count);
    }
}
