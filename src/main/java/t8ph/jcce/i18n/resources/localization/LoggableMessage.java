/*
 * The text of a message for a log, together with the java.util.logging level to log it at. Made
 * by LoggableMessageBuilder.
 */
package t8ph.jcce.i18n.resources.localization;

import java.io.Serializable;
import java.util.logging.Level;

/**
 * Message text for a log and its log level.
 */
public class LoggableMessage implements Serializable {
    /** Text of the message. */
    private final String m_message;

    /** Level to log the message at. */
    private final Level m_level;

    /**
     * Constructor; used by {@link LoggableMessageBuilder#build()}.
     * 
     * @param fsMessage
     *            The message text.
     * @param foLevel
     *            The log level.
     */
    LoggableMessage(final String fsMessage, final Level foLevel) {
        m_message = fsMessage;
        m_level = foLevel;
    }

    /**
     * Returns the message text.
     * 
     * @return The message text.
     */
    public String getMessage() {
        return m_message;
    }

    /**
     * Returns the log level of the message.
     * 
     * @return The log level.
     */
    public Level getLevel() {
        return m_level;
    }
}
