/*
 * Result of a value that is absent; it holds no value.
 */
package t8ph.jcce.validation.items;

/**
 * The value does not exist.
 */
public class ValidationResultValueDoesNotExist extends ValidationResultValue {

    /**
     * @param item
     *            - the item validated
     */
    public ValidationResultValueDoesNotExist(ValidationItem item) {
        super(item, null);
    }
}
