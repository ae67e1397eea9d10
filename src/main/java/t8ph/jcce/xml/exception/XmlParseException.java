/*
 * Reports a failed parse of an XML document. It uses a fixed message and always wraps the
 * underlying cause.
 */
package t8ph.jcce.xml.exception;

import java.util.logging.Level;

import t8ph.jcce.i18n.resources.localization.LoggableMessageBuilder;

public class XmlParseException
    extends XmlException
{

    public XmlParseException(Throwable eCause)
    {
        // When no level is given, the log level is Level.SEVERE.
        this(Level.SEVERE, eCause);
    }

    public XmlParseException(Level eLevel, Throwable eCause)
    {
        // The message text is the same every time; only the level and the cause vary.
        super(new LoggableMessageBuilder("An error occurred attempting to parse an XML document.", true).level(eLevel).build(), eCause);
    }

}
