/*
 * Base of the definitions for an element's text content, the counterpart of AttrDefItem for
 * attributes. validate reports missing required content as an error naming the element and warns
 * about an unreplaced replacement tag. Otherwise it returns the content as valid, so subclasses
 * can check it further. The display name identifies the content type both in getNames and in the
 * string output.
 */
package t8ph.jcce.validation.items;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import t8ph.jcce.enumerations.Required;
import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.validation.ValidationMessages;
import t8ph.jcce.xml.w3c.XMLBase;

/**
 * Base validation item representing the content of an element.
 * 
 */
public abstract class ContentDefItem implements ValidationItem {

    private static final String MSG_MISSING_REQUIRED_CONTENT = "The required content on element ''{0}'' is missing.";
    private static final String MSG_ERROR_VALIDATING_CONTENT = "An internal error ocurred validating content on element ''{0}''.";
    private static final String MSG_REPLACEMENT_TAG = "The content of the element named ''{0}'' is a replacement tag that has not been replaced with valid content. The content value needs to be replaced with ''{1}''.";

    /**
     * Unlike AttrDefItem, null is not replaced here; isRequired then returns false, so a null
     * setting behaves like OPTIONAL.
     */
    private Required required;

    public ContentDefItem(Required required) {
        this.required = required;
    }

    public boolean isRequired() {
        return Required.REQUIRED == required;
    }

    public String getContentTypeDisplayName() {
        return "Un-typed String";
    }

    private Required getRequired() {
        return required;
    }

    protected void addError(XMLBase configAccess, ValidationMessages messages, String message) {
        ValidationEngine.addError(configAccess, messages, message);
    }

    /**
     * The element name is passed in because the item holds no name of its own; it fills {0} in
     * both the missing-content and the replacement-tag messages.
     */
    public ValidationResultValue validate(XMLBase configAccess, String xmlElementName, String content,
            ValidationMessages messages) {
        if (!StringUtil.isDefined(content)) {
            if (isRequired()) {
                // createMessageAttrName is reused with the element name in place of an attribute
                // name.
                addError(configAccess, messages, ValidationEngine.createMessageAttrName(
                        getMissingRequiredContentFormatString(), xmlElementName));
            }

            return new ValidationResultValueDoesNotExist(this);
        } else {

            String expression = ReplacementTagParser.parse(content);
            if (null != expression) {
                messages.addWarning(MessageFormat.format(MSG_REPLACEMENT_TAG, xmlElementName, expression));
            }

            // No type check is made at this level, so content that is present always yields
            // ExistsAndValid.
            return new ValidationResultValueExistsAndValid(this, new ValidationValueString(content));
        }
    }

    /**
     * This format string is used to retrieve the message format to hold the missing content error.
     */
    public String getMissingRequiredContentFormatString() {
        return MSG_MISSING_REQUIRED_CONTENT;
    }

    /**
     * This format string is used to retrieve the message format to hold the internal error raised while validating the
     * content.
     */
    public String getErrorValidatingContentFormatString() {
        return MSG_ERROR_VALIDATING_CONTENT;
    }

    /**
     * Allow content consisting only of whitespace.
     */
    public boolean isAllowAllWhitespace() {
        return true;
    }

    /**
     * Collects content type display names from a mixed collection, skipping items that are not
     * content definitions and names isDefined rejects; a null collection gives an empty list, and
     * each item adds its own name even when it repeats.
     */
    public static Collection<String> getNames(Collection<? extends ValidationItem> validationItems) {
        Collection<String> names = new ArrayList<String>();
        if (null != validationItems) {
            for (ValidationItem validationItem : validationItems) {
                if (validationItem instanceof ContentDefItem) {
                    ContentDefItem contentDefItem = (ContentDefItem) validationItem;
                    String candidate = contentDefItem.getContentTypeDisplayName();
                    if (StringUtil.isDefined(candidate)) {
                        names.add(candidate);
                    }
                }
            }
        }

        return names;
    }

    @Override
    public int hashCode() {
        // Only the required setting feeds the hash, matching equals, which compares nothing else.
        return HashCodeUtil.hash(0, getRequired());
    }

    @Override
    public boolean equals(Object anyOther) {
        if (this == anyOther) {
            return true;
        }

        if (anyOther instanceof ContentDefItem) {
            ContentDefItem other = (ContentDefItem) anyOther;
            return getRequired() == other.getRequired();
        }

        return false;
    }

    @Override
    public StringBuilder buildString(StringBuilder builder, int indentLevel) {
        StringUtil.toStringSimpleClass(builder, this, indentLevel);
        StringUtil.toString(builder, "Required", Boolean.valueOf(isRequired()), indentLevel + 1);
        StringUtil.toString(builder, "Content type", getContentTypeDisplayName(), indentLevel + 1);

        return builder;
    }

    @Override
    public final String toString() {
        // Final, so the text always comes from buildString, which writes the required flag and the
        // content type one level below the class header.
        return buildString(new StringBuilder(), 0).toString();
    }
}
