/*
 * A value without text that stands for any value: AttrDefItem.equalsAttributeValue matches it
 * against everything.
 */
package t8ph.jcce.validation.items;

/**
 * A wildcard value that matches any other value.
 */
public class ValidationValueAny extends ValidationValueString {

    /**
     * Constructs the wildcard value; its text is <code>null</code>.
     */
    public ValidationValueAny() {
        super(null);
    }
}
