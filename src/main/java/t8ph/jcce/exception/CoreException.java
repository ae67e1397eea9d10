/*
 * Base of the checked exceptions of the library. It keeps a LoggableMessage (text and log level),
 * an optional LocalizableMessage, a cause and a list of peer exceptions. getMessage gives the
 * loggable text. It renders message, level, cause and peers as JSON (a named member
 * "CoreException"), XML (a CoreException element), indented text and buildString; subclasses such
 * as CoreExceptionWithOutcome nest these renderings inside their own.
 */
package t8ph.jcce.exception;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import t8ph.jcce.i18n.resources.localization.LocalizableMessage;
import t8ph.jcce.i18n.resources.localization.LoggableMessage;
import t8ph.jcce.interfaces.base.HasBuildString;
import t8ph.jcce.json.HasToResponseTypes;
import t8ph.jcce.json.JSONHandler;
import t8ph.jcce.json.JSONUtils;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.xml.w3c.Namespace;
import t8ph.jcce.xml.w3c.XMLUtil;

/**
 * Core exception with a loggable message, a localizable message and peers.
 */
public class CoreException extends Exception implements HasToResponseTypes, HasBuildString {
    /** Name of the XML element and of the JSON member for this object. */
    public static final String ELEMENT_COREEXCEPTION = "CoreException";

    /** Shared name of the message: JSON member, XML attribute and text label. */
    private static final String ATTRIBUTE_MESSAGE = "message";

    /** Shared name of the log level: JSON member, XML attribute and text label. */
    private static final String ATTRIBUTE_LEVEL = "level";

    /** Shared name of the cause: JSON member, XML attribute and text label. */
    private static final String ATTRIBUTE_CAUSE = "cause";

    /** Name of the peers: JSON member and text label. */
    private static final String ATTRIBUTE_PEERS = "peers";

    /** Message for the end user; may be null. */
    private final LocalizableMessage m_localizableMessage;

    /** Message for the log; may be null. */
    private final LoggableMessage m_loggableMessage;

    /** Peer exceptions, in the order added. */
    private final List<CoreException> m_peers = new ArrayList<>();

    /**
     * Copy constructor: takes over messages, cause and peers of the source.
     * 
     * @param foSource
     *            The exception to copy.
     */
    protected CoreException(final CoreException foSource) {
        super(foSource.getMessage(), foSource.getCause());
        m_localizableMessage = foSource.getLocalizableMessage();
        m_loggableMessage = foSource.getLoggableMessage();
        m_peers.addAll(foSource.m_peers);
    }

    /**
     * Constructor with cause only.
     * 
     * @param foCause
     *            The cause.
     */
    public CoreException(final Throwable foCause) {
        this(null, null, foCause);
    }

    /**
     * Constructor with loggable message.
     * 
     * @param foLoggableMessage
     *            The message for logging.
     */
    public CoreException(final LoggableMessage foLoggableMessage) {
        this(null, foLoggableMessage, null);
    }

    /**
     * Constructor with loggable message and cause.
     * 
     * @param foLoggableMessage
     *            The message for logging.
     * @param foCause
     *            The cause.
     */
    public CoreException(final LoggableMessage foLoggableMessage, final Throwable foCause) {
        this(null, foLoggableMessage, foCause);
    }

    /**
     * Main constructor.
     * 
     * @param foLocalizableMessage
     *            The message for localization.
     * @param foLoggableMessage
     *            The message for logging; its text becomes the exception's message.
     * @param foCause
     *            The cause.
     */
    public CoreException(final LocalizableMessage foLocalizableMessage, final LoggableMessage foLoggableMessage,
            final Throwable foCause) {
        super((foLoggableMessage != null) ? foLoggableMessage.getMessage() : null, foCause);
        m_localizableMessage = foLocalizableMessage;
        m_loggableMessage = foLoggableMessage;
    }

    /**
     * Returns the message for localization.
     * 
     * @return The localizable message, or null.
     */
    public LocalizableMessage getLocalizableMessage() {
        return m_localizableMessage;
    }

    /**
     * Returns the message for logging.
     * 
     * @return The loggable message, or null.
     */
    public LoggableMessage getLoggableMessage() {
        return m_loggableMessage;
    }

    /**
     * Adds a peer exception, reported along with this one.
     * 
     * @param foPeer
     *            The peer.
     */
    public void addPeer(final CoreException foPeer) {
        m_peers.add(foPeer);
    }

    /** The name of the log level, or null when there is none. */
    private String _getLevelName() {
        return ((m_loggableMessage != null) && (m_loggableMessage.getLevel() != null))
                ? m_loggableMessage.getLevel().getName() : null;
    }

    /** The text of the cause, or null when there is none. */
    private String _getCauseText() {
        return (getCause() != null) ? getCause().toString() : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toJson(final JSONHandler foHandler) throws IOException {
        // Written as a named member into the object the caller has open; each peer is an object of
        // its own in the peers array, holding the peer's named member.
        foHandler.name(ELEMENT_COREEXCEPTION);
        foHandler.startObject();
        {
            JSONUtils.value(foHandler, ATTRIBUTE_MESSAGE, getMessage());
            JSONUtils.value(foHandler, ATTRIBUTE_LEVEL, _getLevelName());
            JSONUtils.value(foHandler, ATTRIBUTE_CAUSE, _getCauseText());
            if (!m_peers.isEmpty()) {
                foHandler.name(ATTRIBUTE_PEERS).startArray();
                for (final CoreException loPeer : m_peers) {
                    foHandler.startObject();
                    loPeer.toJson(foHandler);
                    foHandler.endObject();
                }
                foHandler.endArray();
            }
        }
        foHandler.endObject();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toXml(final XMLStreamWriter foXMLStreamWriter) throws XMLStreamException {
        // Message, level and cause are attributes, written before the peers' child elements.
        final Namespace loMyNamespace = Namespace.NULL;
        XMLUtil.startElementNS(foXMLStreamWriter, loMyNamespace, ELEMENT_COREEXCEPTION);
        {
            _setAttribute(foXMLStreamWriter, ATTRIBUTE_MESSAGE, getMessage());
            _setAttribute(foXMLStreamWriter, ATTRIBUTE_LEVEL, _getLevelName());
            _setAttribute(foXMLStreamWriter, ATTRIBUTE_CAUSE, _getCauseText());
            for (final CoreException loPeer : m_peers) {
                loPeer.toXml(foXMLStreamWriter);
            }
        }
        XMLUtil.endElementNS(foXMLStreamWriter);
    }

    /** Writes an attribute unless its value is null. */
    private static void _setAttribute(final XMLStreamWriter foXMLStreamWriter, final String fsName,
            final String fsValue) throws XMLStreamException {
        if (fsValue != null) {
            XMLUtil.setAttributeNS(foXMLStreamWriter, Namespace.NULL, fsName, fsValue);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toText() {
        return toText(0);
    }

    /**
     * Returns the text of this exception, indented.
     * 
     * @param fpiIndent
     *            The indent of the header line; the values are one level deeper, the peers two.
     * @return The text, one line per value, each ending with a line feed.
     */
    public String toText(final int fpiIndent) {
        final StringBuilder lsbText = new StringBuilder(512);

        lsbText.append(StringUtil.getSpaces(fpiIndent)).append(ELEMENT_COREEXCEPTION).append(":\n");
        _appendLine(lsbText, ATTRIBUTE_MESSAGE, getMessage(), fpiIndent + 1);
        _appendLine(lsbText, ATTRIBUTE_LEVEL, _getLevelName(), fpiIndent + 1);
        _appendLine(lsbText, ATTRIBUTE_CAUSE, _getCauseText(), fpiIndent + 1);
        if (!m_peers.isEmpty()) {
            lsbText.append(StringUtil.getSpaces(fpiIndent + 1)).append(ATTRIBUTE_PEERS).append(":\n");
            for (final CoreException loPeer : m_peers) {
                lsbText.append(loPeer.toText(fpiIndent + 2));
            }
        }
        return lsbText.toString();
    }

    /** Appends "label: value" and a line feed at the indent, unless the value is null. */
    private static void _appendLine(final StringBuilder fsbText, final String fsLabel, final String fsValue,
            final int fpiIndent) {
        if (fsValue != null) {
            fsbText.append(StringUtil.getSpaces(fpiIndent)).append(fsLabel).append(": ").append(fsValue)
                .append("\n");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StringBuilder buildString(final StringBuilder foBuilder, final int fpiIndent) {
        StringUtil.toStringSimpleClass(foBuilder, this, fpiIndent);
        // As in toText, a value that is null gives no line.
        if (getMessage() != null) {
            StringUtil.toString(foBuilder, "Message", getMessage(), fpiIndent + 1);
        }
        if (_getLevelName() != null) {
            StringUtil.toString(foBuilder, "Level", _getLevelName(), fpiIndent + 1);
        }
        if (getCause() != null) {
            StringUtil.toString(foBuilder, "Cause", _getCauseText(), fpiIndent + 1);
        }
        if (!m_peers.isEmpty()) {
            StringUtil.toString(foBuilder, "Peers", m_peers, fpiIndent + 1);
        }
        return foBuilder;
    }
}
