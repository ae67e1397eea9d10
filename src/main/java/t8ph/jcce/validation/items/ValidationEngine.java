/*
 * The static helpers through which the definitions report: errors go to the messages of the
 * validation, and message texts are MessageFormat patterns filled with the attribute name ({0}),
 * the value ({1}), then the expected values and the default in the order the callers pass them.
 */
package t8ph.jcce.validation.items;

import java.text.MessageFormat;

import t8ph.jcce.validation.ValidationMessages;
import t8ph.jcce.xml.w3c.Namespace;
import t8ph.jcce.xml.w3c.QName;
import t8ph.jcce.xml.w3c.XMLBase;

/**
 * Reporting and message helpers shared by the validation items.
 */
public final class ValidationEngine {

    private ValidationEngine() {
    }

    /**
     * Adds an error to the messages.
     * 
     * @param configAccess
     *            - the object being validated
     * @param messages
     *            - the messages of the validation
     * @param message
     *            - the error text
     */
    public static void addError(XMLBase configAccess, ValidationMessages messages, String message) {
        messages.addError(message);
    }

    /**
     * Adds an error with its cause to the messages.
     * 
     * @param configAccess
     *            - the object being validated
     * @param messages
     *            - the messages of the validation
     * @param message
     *            - the error text
     * @param cause
     *            - the cause of the error
     */
    public static void addError(XMLBase configAccess, ValidationMessages messages, String message, Throwable cause) {
        messages.addError(message, cause);
    }

    /**
     * @return the pattern with {0} the attribute name, qualified when it has a namespace
     */
    public static String createMessageAttrName(String pattern, Namespace namespace, String name) {
        return MessageFormat.format(pattern, qualify(namespace, name));
    }

    /**
     * @return the pattern with {0} the name
     */
    public static String createMessageAttrName(String pattern, String name) {
        return MessageFormat.format(pattern, name);
    }

    /**
     * @return the pattern with {0} the attribute name and {1} the value
     */
    public static String createMessageAttrNameAndValue(String pattern, Namespace namespace, String name,
            String value) {
        return MessageFormat.format(pattern, qualify(namespace, name), value);
    }

    /**
     * @return the pattern with {0} the attribute name, {1} the value and {2} the default
     */
    public static String createMessageAttrNameValueAndDefault(String pattern, Namespace namespace, String name,
            String value, String defaultValue) {
        return MessageFormat.format(pattern, qualify(namespace, name), value, defaultValue);
    }

    /**
     * @return the pattern with {0} the attribute name, {1} the value and {2} the expected values
     */
    public static String createMessageAttrNameValueAndExpectedValues(String pattern, Namespace namespace,
            String name, String value, String expectedValues) {
        return MessageFormat.format(pattern, qualify(namespace, name), value, expectedValues);
    }

    /**
     * @return the pattern with {0} the attribute name, {1} the value, {2} the expected values and {3} the default
     */
    public static String createMessageAttrNameValueExpectedValuesAndDefault(String pattern, Namespace namespace,
            String name, String value, String expectedValues, String defaultValue) {
        return MessageFormat.format(pattern, qualify(namespace, name), value, expectedValues, defaultValue);
    }

    private static String qualify(Namespace namespace, String name) {
        return Namespace.NULL.equals(namespace) ? name : new QName(name, namespace).toString();
    }
}
