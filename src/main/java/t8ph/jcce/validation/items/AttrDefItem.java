/*
 * Base of the attribute definitions: it holds an attribute's name, namespace, required flag and
 * deprecation, and performs the checks every attribute shares. validate reports a missing required
 * attribute as an error through ValidationEngine and warns when a present attribute is deprecated
 * or still holds an unreplaced replacement tag. It returns a result object that subclasses inspect
 * before adding their own type checks. Subclasses change wording by overriding the format-string
 * getters, and comparison by overriding equalsAttributeValue.
 */
package t8ph.jcce.validation.items;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import t8ph.jcce.enumerations.Deprecation;
import t8ph.jcce.enumerations.Required;
import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.validation.ValidationMessages;
import t8ph.jcce.xml.w3c.Namespace;
import t8ph.jcce.xml.w3c.XMLBase;

/**
 * Base validation item representing an attribute on an element.
 * 
 */
public abstract class AttrDefItem implements ValidationItem {

    /**
     * Whitespace characters that separate words; a resolution message containing none of them is
     * treated as a single attribute name.
     */
    private static final char[] WORD_DELIMS = {' ', '\t', '\n', '\r'};

    private static final String MSG_MISSING_REQUIRED_ATTR = "The required attribute ''{0}'' is missing.";
    private static final String MSG_DEPRECATED_ATTR = "The attribute ''{0}'' is deprecated: {1}. Please update configuration.";
    private static final String MSG_REPLACE_WITH_ATTR = "replace with ''{0}'' attribute";
    private static final String MSG_ERROR_VALIDATING_ATTR = "An internal error ocurred validating attribute ''{0}''.";
    private static final String MSG_REPLACEMENT_TAG = "The value of the attribute ''{0}'' is a replacement tag that has not been replaced with valid content. The attribute value needs to be replaced with ''{1}''.";
    private static final String MSG_DEPRECATION_RESOLUTION_DEFAULT = "remove the attribute";

    private final String m_name;
    private final Namespace m_namespace;
    private final Required m_required;
    private final Deprecation m_deprecated;
    private final String m_deprecationResolutionMessage;

    protected AttrDefItem(String name) {
        this(name, Namespace.NULL);
    }

    public AttrDefItem(String name, Namespace namespace) {
        // Passing null lets the full constructor choose OPTIONAL; in the same way, the shorter
        // constructors pass a null deprecation, which becomes NOT_DEPRECATED.
        this(name, namespace, null);
    }

    protected AttrDefItem(String name, Required required) {
        this(name, Namespace.NULL, required);
    }

    public AttrDefItem(String name, Namespace namespace, Required required) {
        this(name, namespace, required, null, null);
    }

    protected AttrDefItem(String name, Deprecation deprecated, String deprecationResolutionMessage) {
        this(name, Namespace.NULL, Required.OPTIONAL, deprecated, deprecationResolutionMessage);
    }

    protected AttrDefItem(String name, Required required, Deprecation deprecated, String deprecationResolutionMessage) {
        this(name, Namespace.NULL, required, deprecated, deprecationResolutionMessage);
    }

    public AttrDefItem(String name, Namespace namespace, Required required, Deprecation deprecated,
            String deprecationResolutionMessage) {
        // Every input is normalised here, so the getters never return null for namespace, required
        // or deprecation, and equals, hashCode and buildString call them without checks.
        this.m_name = StringUtil.isDefined(name) ? name : "";
        this.m_namespace = namespace != null ? namespace : Namespace.NULL;
        this.m_required = required != null ? required : Required.OPTIONAL;
        this.m_deprecated = deprecated != null ? deprecated : Deprecation.NOT_DEPRECATED;
        this.m_deprecationResolutionMessage = StringUtil.notEmpty(deprecationResolutionMessage);
    }

    public boolean isRequired() {
        return Required.REQUIRED == m_required;
    }

    public Required getRequired() {
        return m_required;
    }

    public boolean isDeprecated() {
        return Deprecation.DEPRECATED == m_deprecated;
    }

    public Deprecation getDeprecation() {
        return m_deprecated;
    }

    /**
     * Worked cases: "newName" gives "replace with 'newName' attribute", "use the new element" is
     * returned unchanged, and a missing message gives "remove the attribute" when deprecated or
     * null when not.
     */
    public String getDeprecationResolutionMessage() {
        if (!StringUtil.isDefined(m_deprecationResolutionMessage)) {
            /*
             * Ensure the resolution message is defined.
             */
            return isDeprecated() ? MSG_DEPRECATION_RESOLUTION_DEFAULT : null;
        } else if (!StringUtil.containsAnyOf(m_deprecationResolutionMessage, WORD_DELIMS)) {
            /*
             * Interpret a single word as an attribute name and insert it into a replacement format string.
             */
            return MessageFormat.format(MSG_REPLACE_WITH_ATTR, m_deprecationResolutionMessage);
        }

        /*
         * If multiple words have been provided, use the message as is.
         */
        return m_deprecationResolutionMessage;
    }

    public String getName() {
        return m_name;
    }

    public Namespace getNamespace() {
        return m_namespace;
    }

    /**
     * Subclasses report errors through these protected methods; both pass configAccess and the
     * text straight to ValidationEngine.
     */
    protected void addError(XMLBase configAccess, ValidationMessages messages, String message) {
        ValidationEngine.addError(configAccess, messages, message);
    }

    protected void addError(XMLBase configAccess, ValidationMessages messages, String message, Throwable cause) {
        ValidationEngine.addError(configAccess, messages, message, cause);
    }

    /**
     * A value counts as absent when StringUtil.isDefined rejects it, and only then is the required
     * check made, using the overridable format string so each subclass's wording is used. A
     * present value always yields ExistsAndValid here, even after warnings, so subclasses decide
     * validity themselves.
     */
    public ValidationResultValue validate(XMLBase configAccess, String value, ValidationMessages messages) {
        if (!StringUtil.isDefined(value)) {
            if (isRequired()) {
                addError(configAccess, messages,
                        ValidationEngine.createMessageAttrName(getMissingRequiredAttributeFormatString(),
                                getNamespace(), getName()));
            }

            return new ValidationResultValueDoesNotExist(this);
        } else {
            if (isDeprecated()) {
                messages.addWarning(MessageFormat.format(MSG_DEPRECATED_ATTR, getName(),
                        getDeprecationResolutionMessage()));
            }

            // A non-null result is the expression the tag should be replaced with, which the
            // warning quotes as {1}.
            String expression = ReplacementTagParser.parse(value);
            if (null != expression) {
                messages.addWarning(MessageFormat.format(MSG_REPLACEMENT_TAG, getName(), expression));
            }

            return new ValidationResultValueExistsAndValid(this, new ValidationValueString(value));
        }
    }

    /**
     * This format string is used to retrieve the message format to hold the missing required attribute error.
     */
    public String getMissingRequiredAttributeFormatString() {
        return MSG_MISSING_REQUIRED_ATTR;
    }

    /**
     * This format string is used to retrieve the message format to hold the internal error raised while validating the
     * attribute.
     */
    public String getErrorValidatingAttributeFormatString() {
        return MSG_ERROR_VALIDATING_ATTR;
    }

    /**
     * Allows specialization of validation item to compare attribute values, i.e. {@link ValidationValueString}.
     * 
     * @param attributeValueI
     *            - first attribute value to compare
     * @param attributeValueJ
     *            - second attribute value to compare
     * @return <code>true</code> if both attribute values are the same reference, if either of them is a
     *         {@link ValidationValueAny}, or if both are not <b>null</b> and their values are reference equal.
     */
    public boolean equalsAttributeValue(ValidationValueString attributeValueI, ValidationValueString attributeValueJ) {
        if (attributeValueI == attributeValueJ) {
            return true;
        }

        // A ValidationValueAny on either side matches anything, including null on the other side.
        if ((attributeValueI instanceof ValidationValueAny) || (attributeValueJ instanceof ValidationValueAny)) {
            return true;
        }

        if (null != attributeValueI && null != attributeValueJ) {
            return StringUtil.areReferencesEqual(attributeValueI.getValue(), attributeValueJ.getValue());
        } else {
            return false;
        }
    }

    /**
     * Collects names from a mixed collection, skipping items that are not AttrDefItem (such as
     * AttrDefOverride) and names isDefined rejects; a null collection gives an empty list, and
     * duplicates are kept.
     */
    public static Collection<String> getNames(Collection<? extends ValidationItem> validationItems) {
        Collection<String> names = new ArrayList<String>();
        if (null != validationItems) {
            for (ValidationItem validationItem : validationItems) {
                if (validationItem instanceof AttrDefItem) {
                    AttrDefItem attrDefItem = (AttrDefItem) validationItem;
                    String candidate = attrDefItem.getName();
                    if (StringUtil.isDefined(candidate)) {
                        names.add(candidate);
                    }
                }
            }
        }

        return names;
    }

    /**
     * Uses the base wording even on a subclass, since it goes through the static pattern instead
     * of getMissingRequiredAttributeFormatString.
     */
    public String constructMissingRequiredAttrMsg() {
        return constructMissingRequiredAttrMsg(getNamespace(), getName());
    }

    public static String constructMissingRequiredAttrMsg(String attribute) {
        return constructMissingRequiredAttrMsg(Namespace.NULL, attribute);
    }

    public static String constructMissingRequiredAttrMsg(Namespace namespace, String attribute) {
        return ValidationEngine.createMessageAttrName(MSG_MISSING_REQUIRED_ATTR, namespace, attribute);
    }

    @Override
    public int hashCode() {
        // Folds name, namespace, deprecation and required in that order; the same four properties
        // decide equals, so the deprecation resolution message affects neither.
        return HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.hash(0, getName()),
                getNamespace()), getDeprecation()), getRequired());
    }

    @Override
    public boolean equals(Object anyOther) {
        if (this == anyOther) {
            return true;
        }

        if (anyOther instanceof AttrDefItem) {
            AttrDefItem other = (AttrDefItem) anyOther;

            return getNamespace().equals(other.getNamespace()) && getRequired() == other.getRequired()
                    && getDeprecation() == other.getDeprecation()
                    && StringUtil.areReferencesEqual(getName(), other.getName());
        }

        return false;
    }

    @Override
    public StringBuilder buildString(StringBuilder builder, int indentLevel) {
        // Writes the class header at indentLevel and each property one level deeper; the namespace
        // and deprecated lines are left out when they hold their defaults.
        StringUtil.toStringSimpleClass(builder, this, indentLevel);
        StringUtil.toString(builder, "Name", getName(), indentLevel + 1);

        if (!Namespace.NULL.equals(getNamespace())) {
            StringUtil.toString(builder, "Namespace", getNamespace(), indentLevel + 1);
        }

        StringUtil.toString(builder, "Required", Boolean.valueOf(isRequired()), indentLevel + 1);

        if (isDeprecated()) {
            StringUtil.toString(builder, "Deprecated", Boolean.valueOf(true), indentLevel + 1);
        }

        return builder;
    }

    @Override
    public final String toString() {
        // Final, so every subclass's text comes from buildString, which subclasses extend by
        // calling super first.
        return buildString(new StringBuilder(), 0).toString();
    }
}
