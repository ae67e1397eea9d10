/*
 * Exception with an outcome that is always XDAS_OUT_THRESHOLD_EXCEEDED. Messages built from a
 * plain string are logged at WARNING.
 */
package t8ph.jcce.exception;

import java.util.logging.Level;

import t8ph.jcce.i18n.resources.localization.LoggableMessage;
import t8ph.jcce.i18n.resources.localization.LoggableMessageBuilder;
import t8ph.jcce.xdas.XdasOutcome;

/**
 * Exception for an exceeded limit.
 */
public class CoreLimitExceededException extends CoreExceptionWithOutcome {
    /** Constructor without cause. */
    public CoreLimitExceededException(final String fsDebugMessage) {
        // No cause.
        this(fsDebugMessage, null);
    }

    /** Constructor with cause. */
    public CoreLimitExceededException(final String fsDebugMessage, final Throwable foCause) {
        // The message string is built into a LoggableMessage at Level.WARNING.
        this(new LoggableMessageBuilder(fsDebugMessage, true).level(Level.WARNING).build(), foCause);
    }

    /** Constructor with cause. */
    public CoreLimitExceededException(final LoggableMessage foLoggableMessage, final Throwable foCause) {
        // The outcome is fixed here, so callers cannot pass another one.
        super(foLoggableMessage, XdasOutcome.XDAS_OUT_THRESHOLD_EXCEEDED, foCause);
    }
}
