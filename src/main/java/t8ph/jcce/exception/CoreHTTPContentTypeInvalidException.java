/*
 * Builds a CoreException whose loggable message states the expected and received HTTP content
 * types, at a log level the caller chooses, with an optional cause.
 */
package t8ph.jcce.exception;

import java.text.MessageFormat;
import java.util.logging.Level;

import t8ph.jcce.i18n.resources.localization.LoggableMessageBuilder;

/**
 * Exception for an invalid or unexpected HTTP content type.
 */
public class CoreHTTPContentTypeInvalidException extends CoreException {
    /** Message template. */
    private static final String strMessage = "Invalid/Unexpected HTTP content type received. Expected \"{0}\", received \"{1}\".";

    /** Constructor with log level. */
    public CoreHTTPContentTypeInvalidException(final Level foLevel, final String fsExpected, final String fsReceived) {
        // The cast picks the four-argument constructor for a null cause.
        this(foLevel, fsExpected, fsReceived, (Exception)null);
    }

    /** Constructor with log level and cause. */
    public CoreHTTPContentTypeInvalidException(final Level foLevel, final String fsExpected, final String fsReceived,
            final Exception foCause) {
        // A null value is shown as [null]; e.g. expected "text/xml" and received null gives:
        // Expected "text/xml", received "[null]". The caller's level is set on the message before
        // it is built.
        super(new LoggableMessageBuilder(
                MessageFormat.format(strMessage,
                        ((null == fsExpected) ? "[null]" : fsExpected),
                        ((null == fsReceived) ? "[null]" : fsReceived)), true)
                .level(foLevel)
                .build(), foCause);
    }

}
