/*
 * Reports that an element's text value was not found. It has the same constructor scheme as the
 * missing-element case: element alone or element with parent, with or without a cause, at a log
 * level the caller picks.
 */
package t8ph.jcce.xml.exception;

import java.text.MessageFormat;
import java.util.logging.Level;

import t8ph.jcce.i18n.resources.localization.LoggableMessageBuilder;

public class XmlElementTextMissingException
    extends XmlException
{

    /**
     * Used when only the element name is known; {0} is that name.
     */
    private static final String TEMPLATE_CHILD_ONLY =
        "The text value of XML element named \"{0}\" was not found in the XML document.";

    /**
     * Used when the parent is known as well: {0} is the child and {1} the parent.
     */
    private static final String TEMPLATE_CHILD_AND_PARENT =
        "The text value of XML element named \"{0}\" (a child element of the parent element named \"{1}\")" +
            " was not found in the XML document.";


    public XmlElementTextMissingException(Level eLevel, String strElementName)
    {
        // The (Throwable) cast resolves the overload to the cause-taking constructor. Without it,
        // a bare null would also match the String-parent constructor.
        this(eLevel, strElementName, (Throwable) null);
    }

    public XmlElementTextMissingException(Level eLevel, String strElementName, Throwable eCause)
    {
        // Only the element name is formatted here, using the child-only template.
        super(new LoggableMessageBuilder(MessageFormat.format(TEMPLATE_CHILD_ONLY, strElementName), true).level(eLevel).build(), eCause);
    }

    public XmlElementTextMissingException(Level eLevel, String strElementName, String strParentElementName)
    {
        // The cast sends a null cause to the four-argument constructor.
        this(eLevel, strElementName, strParentElementName, (Throwable) null);
    }

    public XmlElementTextMissingException(Level eLevel, String strElementName, String strParentElementName, Throwable eCause)
    {
        // Both names are replaced by "[null]" when null before formatting.
        super(new LoggableMessageBuilder(MessageFormat.format(TEMPLATE_CHILD_AND_PARENT, (null == strElementName) ? "[null]" : strElementName, (null == strParentElementName) ? "[null]" : strParentElementName), true).level(eLevel).build(), eCause);
    }
}
