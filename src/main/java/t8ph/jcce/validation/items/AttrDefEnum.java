/*
 * Describes an XML attribute whose value must be one of the XML spellings of an XMLEnum type. A
 * single constant, the "any value", stands in for the whole type: through its fromXml and
 * enumValues it reaches the other constants, it names the type in messages and output, and it
 * takes part in equality. Validation follows the same order as the other attribute definitions:
 * the base presence and deprecation checks, then allowedValue, then a warning if a default was set
 * or an error if not.
 */
package t8ph.jcce.validation.items;

import java.util.ArrayList;
import java.util.Collection;

import t8ph.jcce.enumerations.Deprecation;
import t8ph.jcce.enumerations.Required;
import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.validation.ValidationMessages;
import t8ph.jcce.xml.XMLEnum;
import t8ph.jcce.xml.w3c.Namespace;
import t8ph.jcce.xml.w3c.XMLBase;

/**
 * Validation item representing an enumerated attribute on an element and acting as a type to hold enumerated string
 * values.
 * 
 * @param <T>
 *            - the type of the {@link XMLEnum} used for this particular attribute.
 * 
 */
public class AttrDefEnum<T extends Enum<T> & XMLEnum<T>> extends AttrDefItem {

    private static final String MSG_MISSING_REQUIRED_ENUM_ATTR = "The required enum attribute ''{0}'' is missing.";
    private static final String MSG_INVALID_ENUM_ATTR = "The attribute ''{0}'' must be a valid enum value of type ''{2}'' (found ''{1}'').";
    private static final String MSG_INVALID_ENUM_W_DEFAULT = "The attribute ''{0}'' must be a valid enum value of type ''{2}'' (found ''{1}''). The default value ''{3}'' will be used.";

    /**
     * Besides identifying the enum type, this constant is the marker that fromXml results are
     * compared against in allowedValue: a lookup result other than it counts as a match.
     */
    private final T m_anyValue;

    private boolean m_haveDefaultValue;
    private T m_defaultValue;

    public AttrDefEnum(String name, T anyValue) {
        this(name, Namespace.NULL, Required.OPTIONAL, anyValue);
    }

    public AttrDefEnum(String name, Required required, T anyValue) {
        this(name, Namespace.NULL, required, anyValue);
    }

    public AttrDefEnum(String name, Deprecation deprecated, T anyValue) {
        this(name, Namespace.NULL, Required.OPTIONAL, deprecated, null, anyValue);
    }

    public AttrDefEnum(String name, Deprecation deprecated, String deprecationResolutionMessage, T anyValue) {
        this(name, Namespace.NULL, Required.OPTIONAL, deprecated, deprecationResolutionMessage, anyValue);
    }

    public AttrDefEnum(String name, Namespace namespace, Required required, T anyValue) {
        this(name, namespace, required, Deprecation.NOT_DEPRECATED, null, anyValue);
    }

    public AttrDefEnum(String name, Namespace namespace, Required required, Deprecation deprecated, T anyValue) {
        this(name, namespace, required, deprecated, null, anyValue);
    }

    public AttrDefEnum(String name, Namespace namespace, Required required, Deprecation deprecated,
            String deprecationResolutionMessage, T anyValue) {
        super(name, namespace, required, deprecated, deprecationResolutionMessage);

        // anyValue must not be null, since getEnumClassName, allowedValue, getAllowedValues and
        // hashCode all dereference it.
        this.m_anyValue = anyValue;
    }

    /**
     * Sets the default value that is reported when the attribute value is not an allowed enum value.
     * 
     * @param defaultValue
     *            - the default value
     * @return this item
     */
    public AttrDefEnum<T> defaultValue(T defaultValue) {
        this.m_defaultValue = defaultValue;
        this.m_haveDefaultValue = true;
        return this;
    }

    public boolean haveDefaultValue() {
        return m_haveDefaultValue;
    }

    public T getDefaultValue() {
        return m_defaultValue;
    }

    public T getAnyValue() {
        return m_anyValue;
    }

    public String getEnumClassName() {
        return m_anyValue.getClass().getSimpleName();
    }

    public boolean allowedValue(String value) {
        if (StringUtil.isDefined(value)) {
            // Text that the any value's own fromXml maps to some other constant is accepted at
            // once.
            if (m_anyValue.fromXml(value) != m_anyValue) {
                return true;
            } else {
                // Otherwise only the first constant that differs from the any value is asked, and
                // the text is accepted exactly when that constant's fromXml also yields the any
                // value; the loop never reaches a second constant.
                for (Enum<?> enumValue : m_anyValue.enumValues()) {
                    if (enumValue != m_anyValue) {
                        if (((XMLEnum<?>) enumValue).fromXml(value) == m_anyValue) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Lists the XML spelling of every constant, the any value included, in enumValues order, for
     * use in the messages below.
     */
    protected Collection<? extends String> getAllowedValues() {
        Collection<String> list = new ArrayList<String>();

        for (Enum<?> enumValue : getAnyValue().enumValues()) {
            list.add(((XMLEnum<?>) enumValue).toXml());
        }

        return list;
    }

    @Override
    public ValidationResultValue validate(XMLBase configAccess, String value, ValidationMessages messages) {
        ValidationResultValue superResult = super.validate(configAccess, value, messages);
        if (superResult instanceof ValidationResultValueDoesNotExist) {
            return superResult;
        }

        if (!allowedValue(value)) {
            if (haveDefaultValue()) {
                // The default's XML form appears in the warning, but the result is still
                // ExistsButInvalid and carries the original text.
                messages.addWarning(ValidationEngine.createMessageAttrNameValueExpectedValuesAndDefault(MSG_INVALID_ENUM_W_DEFAULT,
                        getNamespace(), getName(), value, StringUtil.toSingleString(getAllowedValues()),
                        getDefaultValue().toXml()));
            } else {
                addError(configAccess, messages, ValidationEngine.createMessageAttrNameValueAndExpectedValues(
                        MSG_INVALID_ENUM_ATTR, getNamespace(), getName(), value, StringUtil
                                .toSingleString(getAllowedValues())));
            }

            return new ValidationResultValueExistsButInvalid(this, new ValidationValueString(value));
        }

        return new ValidationResultValueExistsAndValid(this, new ValidationValueString(value));
    }

    @Override
    public String getMissingRequiredAttributeFormatString() {
        return MSG_MISSING_REQUIRED_ENUM_ATTR;
    }

    @Override
    public int hashCode() {
        // Mixes the any value into the base hash to match equals, which additionally requires the
        // same any value; the default value takes part in neither.
        return HashCodeUtil.hash(super.hashCode(), getAnyValue());
    }

    @Override
    public boolean equals(Object anyOther) {
        if (this == anyOther) {
            return true;
        }

        if (super.equals(anyOther)) {
            if (anyOther instanceof AttrDefEnum) {
                AttrDefEnum<?> other = (AttrDefEnum<?>) anyOther;
                // Identity comparison is enough for enum constants, since each exists only once.
                return getAnyValue() == other.getAnyValue();
            }
        }

        return false;
    }

    @Override
    public StringBuilder buildString(StringBuilder builder, int indentLevel) {
        StringBuilder b = super.buildString(builder, indentLevel);
        // The type and default lines go one level deeper than the header that the base class
        // writes at indentLevel.
        StringUtil.toString(b, "Type", getEnumClassName(), indentLevel + 1);

        if (haveDefaultValue()) {
            StringUtil.toString(b, "Default value", getDefaultValue(), indentLevel + 1);
        }

        return b;
    }
}
