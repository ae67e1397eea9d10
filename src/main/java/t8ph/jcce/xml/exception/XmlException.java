/*
 * Abstract base for the XML exceptions. Every subclass builds its LoggableMessage first and passes
 * it up to CoreException, with an optional cause.
 */
package t8ph.jcce.xml.exception;

import t8ph.jcce.exception.CoreException;
import t8ph.jcce.i18n.resources.localization.LoggableMessage;

public abstract class XmlException
    extends CoreException
{
    protected XmlException(LoggableMessage message)
    {
        // With this constructor the exception has no cause.
        this(message, null);
    }

    protected XmlException(LoggableMessage message, Throwable eCause)
    {
        super(message, eCause);
    }
}
