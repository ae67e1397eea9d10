/*
 * Reports an XML element that was not found. It can name the element alone or the element with its
 * parent, and it uses one of two message templates for these cases. Each form exists with or
 * without a cause, and the log level is chosen by the caller.
 */
package t8ph.jcce.xml.exception;

import java.text.MessageFormat;
import java.util.logging.Level;

import t8ph.jcce.i18n.resources.localization.LoggableMessageBuilder;

public class XmlElementMissingException
    extends XmlException
{

    /**
     * These bracketed pseudo-names can be passed as the element name when the missing thing has no
     * single tag name, such as the document root.
     */
    public static final String ELEMENTNAME_DOCROOT = "[Document Root Element]";

    public static final String ELEMENTNAME_SOAPBODY_CHILDREN = "[SOAP Body Children Elements]";
    public static final String ELEMENTNAME_ENCRYPTABLE = "[Encryptable Element]";
    public static final String ELEMENTNAME_SIGNABLE = "[Signable Element]";

    /**
     * Used when only the element name is known; {0} is that name.
     */
    private static final String TEMPLATE_CHILD_ONLY =
        "The XML element named \"{0}\" was not found in the XML document.";

    /**
     * Used when the parent is known as well: {0} is the child and {1} the parent.
     */
    private static final String TEMPLATE_CHILD_AND_PARENT =
        "The XML element named \"{0}\" (a child element of the parent element named \"{1}\")" +
            " was not found in the XML document.";


    public XmlElementMissingException(Level eLevel, String strElementName)
    {
        // The (Exception) cast matters: a bare null would be ambiguous between the Throwable-cause
        // overload and the String-parent overload. The cast sends the call to the cause overload.
        this(eLevel, strElementName, (Exception) null);
    }

    public XmlElementMissingException(Level eLevel, String strElementName, Throwable eCause)
    {
        // A null name is printed as "[null]".
        super(new LoggableMessageBuilder(MessageFormat.format(TEMPLATE_CHILD_ONLY, (null == strElementName) ? "[null]" : strElementName), true).level(eLevel).build(), eCause);
    }

    public XmlElementMissingException(Level eLevel, String strElementName, String strParentElementName)
    {
        // The (Throwable) cast sends a null cause to the four-argument overload.
        this(eLevel, strElementName, strParentElementName, (Throwable) null);
    }

    public XmlElementMissingException(Level eLevel, String strElementName, String strParentElementName, Throwable eCause)
    {
        // Each null name is replaced by "[null]" on its own.
        super(new LoggableMessageBuilder(MessageFormat.format(TEMPLATE_CHILD_AND_PARENT, (null == strElementName) ? "[null]" : strElementName, (null == strParentElementName) ? "[null]" : strParentElementName), true).level(eLevel).build(), eCause);
    }
}
