/*
 * Signals that an XML attribute value was malformed. The loggable message names the element and
 * the attribute, uses a log level the caller picks and may wrap a cause.
 */
package t8ph.jcce.xml.exception;

import java.text.MessageFormat;
import java.util.logging.Level;

import t8ph.jcce.i18n.resources.localization.LoggableMessageBuilder;

public class XmlAttributeInvalidException
    extends XmlException
{

    /**
     * Placeholder {0} takes the element name and {1} the attribute name, so the attribute is named
     * first in the text.
     */
    private static final String strMessage = "The value of the XML attribute named {1} on element named {0} was malformed.";

    public XmlAttributeInvalidException(Level eLevel, String strElementName, String strAttrName)
    {
        // The cast picks the four-argument constructor, and the exception has no cause.
        this(eLevel, strElementName, strAttrName, (Exception) null);
    }

    public XmlAttributeInvalidException(Level eLevel, String strElementName, String strAttrName, Exception eCause)
    {
        // A null name is printed as "[null]", so the message still shows which name was absent.
        super(new LoggableMessageBuilder(MessageFormat.format(strMessage, (null == strElementName) ? "[null]" : strElementName, (null == strAttrName) ? "[null]" : strAttrName), true).level(eLevel).build(), eCause);
    }

}
