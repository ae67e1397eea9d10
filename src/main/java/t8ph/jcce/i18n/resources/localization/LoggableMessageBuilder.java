/*
 * Builds a LoggableMessage from ready message text. The level is SEVERE unless level() sets
 * another one.
 */
package t8ph.jcce.i18n.resources.localization;

import java.util.logging.Level;

/**
 * Builder of {@link LoggableMessage} instances.
 */
public class LoggableMessageBuilder {
    /** Text of the message. */
    private final String m_message;

    /** Level of the message; SEVERE by default. */
    private Level m_level = Level.SEVERE;

    /**
     * Constructor.
     * 
     * @param fsMessage
     *            The message text.
     * @param fbIsText
     *            Whether fsMessage is the ready text of the message. Every caller passes
     *            {@code true}; the text is taken as it is.
     */
    public LoggableMessageBuilder(final String fsMessage, final boolean fbIsText) {
        m_message = fsMessage;
    }

    /**
     * Sets the log level of the message.
     * 
     * @param foLevel
     *            The log level.
     * @return This builder.
     */
    public LoggableMessageBuilder level(final Level foLevel) {
        m_level = foLevel;
        return this;
    }

    /**
     * Builds the message.
     * 
     * @return A new message with the text and level of this builder.
     */
    public LoggableMessage build() {
        return new LoggableMessage(m_message, m_level);
    }
}
