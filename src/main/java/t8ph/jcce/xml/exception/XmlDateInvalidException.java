/*
 * Reports a failure to decode an XML date. It carries a loggable message at a level the caller
 * picks, with the reason, the offending string and an optional cause.
 */
package t8ph.jcce.xml.exception;

import java.text.MessageFormat;
import java.util.logging.Level;

import t8ph.jcce.i18n.resources.localization.LoggableMessageBuilder;

public class XmlDateInvalidException
    extends XmlException
{

    /**
     * Placeholder {0} is the reason and {1} the raw encoded string.
     */
    private static final String strMessage = "Error decoding an XML date. Reason: {0}. Encoded data string: {1}.";

    public XmlDateInvalidException(Level eLevel, String strReason, String strData)
    {
        this(eLevel, strReason, strData, (Exception) null);
    }

    public XmlDateInvalidException(Level eLevel, String strReason, String strData, Exception eCause)
    {
        // A null reason is printed as "[Unknown]" and null data as "[null]", so the message always
        // has both parts.
        super(new LoggableMessageBuilder(MessageFormat.format(strMessage, (null == strReason) ? "[Unknown]" : strReason, (null == strData) ? "[null]" : strData), true).level(eLevel).build(), eCause);
    }

}
