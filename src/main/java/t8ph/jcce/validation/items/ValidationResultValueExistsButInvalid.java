/*
 * Result of a value that is present but failed its definition's checks.
 */
package t8ph.jcce.validation.items;

/**
 * The value exists but is invalid.
 */
public class ValidationResultValueExistsButInvalid extends ValidationResultValue {

    /**
     * @param item
     *            - the item validated
     * @param value
     *            - the value found
     */
    public ValidationResultValueExistsButInvalid(ValidationItem item, ValidationValueString value) {
        super(item, value);
    }
}
