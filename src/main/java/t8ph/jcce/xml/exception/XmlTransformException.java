/*
 * Wraps an unexpected failure during an XML transformation in a fixed, loggable message.
 */
package t8ph.jcce.xml.exception;

import t8ph.jcce.i18n.resources.localization.LoggableMessageBuilder;

public class XmlTransformException
    extends XmlException
{

    public XmlTransformException(Throwable eCause)
    {
        // No level() call is made, so the builder's default level applies.
        super(new LoggableMessageBuilder(
            "Unexpected exception performing XML transformation.",
            true
        ).build(), eCause);
    }

}
