/*
 * Signals that an attribute was not found on an element. It carries a formatted, loggable message
 * at a level the caller picks and may wrap a cause.
 */
package t8ph.jcce.xml.exception;

import java.text.MessageFormat;
import java.util.logging.Level;

import t8ph.jcce.i18n.resources.localization.LoggableMessageBuilder;

public class XmlAttributeMissingException
    extends XmlException
{

    /**
     * Placeholder {0} is the element name and {1} the attribute name, so the text names the
     * attribute first.
     */
    private static final String strMessage = "The XML attribute named {1} on element named {0} was not found in the XML document. ";

    public XmlAttributeMissingException(Level eLevel, String strElementName, String strAttrName)
    {
        // The cast makes the call go to the cause-taking constructor with no cause.
        this(eLevel, strElementName, strAttrName, (Exception) null);
    }

    public XmlAttributeMissingException(Level eLevel, String strElementName, String strAttrName, Exception eCause)
    {
        // A null element or attribute name is printed as "[null]".
        super(new LoggableMessageBuilder(MessageFormat.format(strMessage, (null == strElementName) ? "[null]" : strElementName, (null == strAttrName) ? "[null]" : strAttrName), true).level(eLevel).build(), eCause);
    }
}
