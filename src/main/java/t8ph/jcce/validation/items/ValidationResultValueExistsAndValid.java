/*
 * Result of a value that is present and passed its definition's checks.
 */
package t8ph.jcce.validation.items;

/**
 * The value exists and is valid.
 */
public class ValidationResultValueExistsAndValid extends ValidationResultValue {

    /**
     * @param item
     *            - the item validated
     * @param value
     *            - the value found
     */
    public ValidationResultValueExistsAndValid(ValidationItem item, ValidationValueString value) {
        super(item, value);
    }
}
