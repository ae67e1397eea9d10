/*
 * CoreException for reflection failures. The string-message constructors build a LoggableMessage
 * at the level given, or at SEVERE by default. All of them lead to the parent's message-and-cause
 * or cause-only constructors.
 */
package t8ph.jcce.exception;

import java.util.logging.Level;

import t8ph.jcce.i18n.resources.localization.LoggableMessage;
import t8ph.jcce.i18n.resources.localization.LoggableMessageBuilder;

/**
 * Exception for reflection failures.
 */
public class CoreReflectionException extends CoreException {
    /** Constructor with cause. */
    public CoreReflectionException(final Throwable foCause) {
        // Only the cause is passed on; no message is built here.
        super(foCause);
    }

    /** Constructor with message & cause. */
    public CoreReflectionException(final String fsDebugMessage, final Throwable foCause) {
        // Without an explicit level, the message is logged at SEVERE.
        this(fsDebugMessage, Level.SEVERE, foCause);
    }

    /** Constructor with message, log level & cause. */
    public CoreReflectionException(final String fsDebugMessage, final Level foLevel, final Throwable foCause) {
        this(new LoggableMessageBuilder(fsDebugMessage, true).level(foLevel).build(), foCause);
    }

    /** Constructor with loggable message & cause. */
    protected CoreReflectionException(final LoggableMessage foLoggableMessage, final Throwable foCause) {
        // Protected, so only subclasses and this package can pass a LoggableMessage that is
        // already built.
        super(foLoggableMessage, foCause);
    }
}
