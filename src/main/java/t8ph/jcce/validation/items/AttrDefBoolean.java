/*
 * Describes a boolean-valued XML attribute and checks an actual attribute string against it.
 * Validation first runs the shared presence, deprecation and replacement-tag checks in
 * AttrDefItem, then asks StringUtil.validBoolean whether the text reads as a boolean. An
 * unreadable value becomes a warning when a default was set through defaultValue, or an error
 * otherwise. The default only appears in the warning text and is never put into the returned
 * result. Attribute values compare equal when they read as the same boolean.
 */
package t8ph.jcce.validation.items;

import t8ph.jcce.enumerations.Deprecation;
import t8ph.jcce.enumerations.Required;
import t8ph.jcce.enumerations.TernaryValue;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.validation.ValidationMessages;
import t8ph.jcce.xml.w3c.Namespace;
import t8ph.jcce.xml.w3c.XMLBase;

/**
 * Validation item representing a boolean attribute on an element.
 * 
 */
public class AttrDefBoolean extends AttrDefItem {

    /**
     * The doubled quotes are MessageFormat syntax for a literal single quote; a lone quote would
     * open a quoted section and {0} would not be filled in.
     */
    private static final String MSG_MISSING_REQUIRED_BOOLEAN_ATTR = "The required attribute ''{0}'' is missing.";
    private static final String MSG_INVALID_BOOLEAN_ATTR = "The attribute ''{0}'' must be a valid boolean value (found ''{1}'').";
    private static final String MSG_INVALID_BOOLEAN_W_DEFAULT = "The attribute ''{0}'' must be a valid boolean value (found ''{1}''). The default value ''{2}'' will be used.";

    /**
     * Needed because a primitive boolean has no unset state: false in m_defaultValue cannot by
     * itself tell "no default" from "default false".
     */
    private boolean m_haveDefaultValue;
    private boolean m_defaultValue;

    public AttrDefBoolean(String name) {
        this(name, Namespace.NULL, Required.OPTIONAL);
    }

    public AttrDefBoolean(String name, Required required) {
        this(name, Namespace.NULL, required);
    }

    public AttrDefBoolean(String name, Deprecation deprecated) {
        this(name, deprecated, null);
    }

    public AttrDefBoolean(String name, Deprecation deprecated, String deprecationResolutionMessage) {
        this(name, Namespace.NULL, Required.OPTIONAL, deprecated, deprecationResolutionMessage);
    }

    public AttrDefBoolean(String name, Namespace namespace, Required required) {
        super(name, namespace, required);
    }

    public AttrDefBoolean(String name, Namespace namespace, Required required, Deprecation deprecated) {
        this(name, namespace, required, deprecated, null);
    }

    public AttrDefBoolean(String name, Namespace namespace, Required required, Deprecation deprecated,
            String deprecationResolutionMessage) {
        super(name, namespace, required, deprecated, deprecationResolutionMessage);
    }

    /**
     * Sets the default value that is reported when the attribute value cannot be interpreted as a <code>boolean</code>
     * value.
     * 
     * @param defaultValue
     *            - the default value
     * @return this item
     */
    public AttrDefBoolean defaultValue(boolean defaultValue) {
        this.m_defaultValue = defaultValue;
        this.m_haveDefaultValue = true;
        return this;
    }

    public boolean haveDefaultValue() {
        return m_haveDefaultValue;
    }

    public boolean getDefaultValue() {
        return m_defaultValue;
    }

    @Override
    public ValidationResultValue validate(XMLBase configAccess, String value, ValidationMessages messages) {
        ValidationResultValue superResult = super.validate(configAccess, value, messages);
        if (superResult instanceof ValidationResultValueDoesNotExist) {
            return superResult;
        }

        // UNDEFINED is both the fallback passed in and the result tested for, so any text that
        // validBoolean does not map to TRUE or FALSE takes this branch.
        if (TernaryValue.UNDEFINED == StringUtil.validBoolean(value, TernaryValue.UNDEFINED)) {
            if (haveDefaultValue()) {
                // With a default the problem is only a warning naming it, e.g. the text "yes" with
                // defaultValue(false) reports that 'false' will be used; the method still returns
                // ExistsButInvalid below.
                messages.addWarning(ValidationEngine.createMessageAttrNameValueAndDefault(MSG_INVALID_BOOLEAN_W_DEFAULT,
                        getNamespace(), getName(), value, Boolean.toString(getDefaultValue())));
            } else {
                addError(configAccess, messages, ValidationEngine.createMessageAttrNameAndValue(MSG_INVALID_BOOLEAN_ATTR,
                        getNamespace(), getName(), value));
            }

            return new ValidationResultValueExistsButInvalid(this, new ValidationValueString(value));
        }

        return new ValidationResultValueExistsAndValid(this, new ValidationValueString(value));
    }

    @Override
    public String getMissingRequiredAttributeFormatString() {
        return MSG_MISSING_REQUIRED_BOOLEAN_ATTR;
    }

    /**
     * Compares if two boolean values are equal.
     */
    @Override
    public boolean equalsAttributeValue(ValidationValueString attributeValueI, ValidationValueString attributeValueJ) {
        if (super.equalsAttributeValue(attributeValueI, attributeValueJ)) {
            return true;
        }

        // Two values that both fail to parse give UNDEFINED on each side and so also compare equal
        // here.
        if (null != attributeValueI && null != attributeValueJ) {
            return StringUtil.validBoolean(attributeValueI.getValue(), TernaryValue.UNDEFINED) == StringUtil
                    .validBoolean(attributeValueJ.getValue(), TernaryValue.UNDEFINED);
        } else {
            return false;
        }
    }
}
