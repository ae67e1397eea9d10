/*
 * Turns a ValidationMessages result into one CoreException. Its own message names the validated
 * object. Each error or warning becomes a peer exception with that entry's text, logging level and
 * cause.
 */
package t8ph.jcce.exception;

import java.text.MessageFormat;

import t8ph.jcce.i18n.resources.localization.LoggableMessageBuilder;
import t8ph.jcce.interfaces.base.HasLoggableName;
import t8ph.jcce.validation.ValidationMessage;
import t8ph.jcce.validation.ValidationMessages;

/**
 * Exception for an object that failed validation.
 */
public class CoreInvalidObjectException extends CoreException {
    /** Static message pattern. */
    private static final String MSG_FORMAT = "''{0}'' failed validation.";

    /**
     * Constructor with one ValidationMessages instance. Errors and warnings are added as peers.
     * 
     * @param foObj
     *            The object being validated.
     * @param foValidationResult
     *            The validation result holding everything.
     */
    public CoreInvalidObjectException(final HasLoggableName foObj, final ValidationMessages foValidationResult) {
        // foObj must not be null because getLoggableName is called on it. In MessageFormat,
        // doubled single quotes print one quote, so a name of order gives: 'order' failed
        // validation.
        super(new LoggableMessageBuilder(MessageFormat.format(MSG_FORMAT, foObj.getLoggableName()), true).build());

        for (final ValidationMessage loMsg : foValidationResult) {
            // Entries that are neither errors nor warnings are dropped and add no peer.
            if (loMsg.isError() || loMsg.isWarning()) {
                // Each peer keeps the entry's own java.util.logging level and cause, so it can be
                // logged apart from the parent message.
                addPeer(new CoreException(
                        new LoggableMessageBuilder(loMsg.getMessage(), true)
                                .level(loMsg.getJavaUtilLoggingLevel())
                                .build(),
                        loMsg.getCause()));
            }
        }
    }
}
