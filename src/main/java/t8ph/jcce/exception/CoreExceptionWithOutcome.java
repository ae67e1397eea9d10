/*
 * Extends CoreException with an XdasOutcome that is never null. Every constructor either copies
 * the outcome from another instance or chains to the four-argument constructor, which puts
 * XDAS_OUT_FAILURE in place of a missing outcome. Each of the parent's renderings (JSON, XML,
 * indented text and buildString) then gets the outcome added. JSON, XML and text write the outcome
 * first and then the inherited content inside their own block. buildString appends the outcome
 * after the parent's output.
 */
package t8ph.jcce.exception;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import t8ph.jcce.i18n.resources.localization.LocalizableMessage;
import t8ph.jcce.i18n.resources.localization.LoggableMessage;
import t8ph.jcce.i18n.resources.localization.LoggableMessageBuilder;
import t8ph.jcce.json.JSONHandler;
import t8ph.jcce.json.JSONUtils;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.xdas.XdasOutcome;
import t8ph.jcce.xml.w3c.Namespace;
import t8ph.jcce.xml.w3c.XMLUtil;

/**
 * Core exception that carries an XDAS outcome.
 */
public class CoreExceptionWithOutcome extends CoreException {
    /** Outcome of the exception. */
    private final XdasOutcome m_reason;

    /** Name of the XML element for this object. */
    public static final String ELEMENT_COREEXCEPTIONWITHOUTCOME = "CoreExceptionWithOutcome";

    /**
     * Shared name for the outcome: the JSON member name, the XML attribute name and the label in
     * toText.
     */
    private static final String ATTRIBUTE_REASON = "reason";

    /** Copy constructor. */
    protected CoreExceptionWithOutcome(final CoreExceptionWithOutcome foSource) {
        // The parent copies its own state from the source exception; only the outcome is taken
        // over here.
        super(foSource);
        // The source was built through these constructors, so its outcome is already non-null.
        m_reason = foSource.getReason();
    }

    /** Constructor with outcome and cause. */
    public CoreExceptionWithOutcome(final XdasOutcome foReason, final Throwable foCause) {
        // Both messages are null, and the call goes through the main constructor so a null outcome
        // still becomes failure.
        this(null, null, foReason, foCause);
    }

    /**
     * Constructor for throwing exceptions (throw new CoreException(.)).
     * 
     * @param fsMessage
     *            The message key.
     * @param foReason
     *            The reason for the exception.
     * @param foCause
     *            The cause.
     */
    public CoreExceptionWithOutcome(final String fsMessage, final XdasOutcome foReason, final Throwable foCause) {
        // The message key becomes a LoggableMessage; there is no localizable message.
        this(null, new LoggableMessageBuilder(fsMessage, true).build(), foReason, foCause);
    }

    /**
     * Constructor without cause and default outcome.
     * 
     * @param fsMessage
     *            The message key.
     */
    public CoreExceptionWithOutcome(final String fsMessage) {
        // With no outcome given, the exception reports XDAS_OUT_FAILURE.
        this(fsMessage, XdasOutcome.XDAS_OUT_FAILURE);
    }

    /**
     * Constructor without cause.
     * 
     * @param fsMessage
     *            The message key.
     * @param foReason
     *            The reason for the exception.
     */
    public CoreExceptionWithOutcome(final String fsMessage, final XdasOutcome foReason) {
        this(new LoggableMessageBuilder(fsMessage, true).build(),
                foReason);
    }

    /** Constructor without cause. */
    public CoreExceptionWithOutcome(final LoggableMessage foLoggableMessage, final XdasOutcome foReason) {
        this(null, foLoggableMessage, foReason);
    }

    /**
     * Constructor with loggable message & cause.
     * 
     * @param foLoggableMessage
     *            The loggable message instance.
     */
    public CoreExceptionWithOutcome(final LoggableMessage foLoggableMessage, final XdasOutcome foReason,
            final Throwable foCause) {
        this(null, foLoggableMessage, foReason, foCause);
    }

    /**
     * Constructor without cause.
     * 
     * @param foLocalizableMessage
     *            The message for localization.
     * @param foLoggableMessage
     *            The message for logging.
     * @param foReason
     *            The reason for the exception.
     */
    public CoreExceptionWithOutcome(final LocalizableMessage foLocalizableMessage,
            final LoggableMessage foLoggableMessage, final XdasOutcome foReason) {
        // Same as the main constructor, with no cause.
        this(foLocalizableMessage, foLoggableMessage, foReason, null);
    }

    /**
     * Main constructor of the class. This constructor stores all data needed to create a valid exception.
     * 
     * @param foLocalizableMessage
     *            The message for localization.
     * @param foLoggableMessage
     *            The message for logging.
     * @param foReason
     *            The reason for the exception; defaults to failure if null.
     * @param foCause
     *            The cause.
     */
    public CoreExceptionWithOutcome(final LocalizableMessage foLocalizableMessage,
            final LoggableMessage foLoggableMessage, final XdasOutcome foReason, final Throwable foCause) {
        super(foLocalizableMessage, foLoggableMessage, foCause);
        // This default is why toJson, toXml, toText and buildString call getReason().toString()
        // and getReason().toXml() without a null check.
        m_reason = (foReason != null) ? foReason : XdasOutcome.XDAS_OUT_FAILURE;
    }

    /**
     * Returns the reason for the exception.
     * 
     * @return Returns the reason for the exception.
     */
    public XdasOutcome getReason() {
        return m_reason;
    }

    @Override
    public void toJson(final JSONHandler foHandler) throws IOException {
        // The name is written before startObject, so the wrapper appears as a named member, e.g.
        // "CoreExceptionWithOutcome": { "reason": ..., then the parent's fields }.
        foHandler.name(ELEMENT_COREEXCEPTIONWITHOUTCOME);
        foHandler.startObject();
        {
            JSONUtils.value(foHandler, ATTRIBUTE_REASON, getReason().toString());

            // The parent's fields are written inside this object, after the reason, not as a
            // sibling.
            super.toJson(foHandler);
        }
        foHandler.endObject();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toXml(final XMLStreamWriter foXMLStreamWriter) throws XMLStreamException {
        final Namespace loMyNamespace = Namespace.NULL;
        // The element is written with Namespace.NULL.
        XMLUtil.startElementNS(foXMLStreamWriter, loMyNamespace, ELEMENT_COREEXCEPTIONWITHOUTCOME);
        {
            // The attribute must come right after the start element and before super.toXml writes
            // any child content, because an XMLStreamWriter accepts attributes only at that point.
            XMLUtil.setAttributeNS(foXMLStreamWriter, loMyNamespace, ATTRIBUTE_REASON, getReason().toXml());

            super.toXml(foXMLStreamWriter);
        }
        XMLUtil.endElementNS(foXMLStreamWriter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toText() {
        // Top-level text starts at indent zero.
        return toText(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toText(final int fpiIndent) {
        // At indent n, the header is at n and the reason line at n + 1. The parent's text is also
        // placed at n + 1, so it nests under the header.
        final StringBuilder lsbText = new StringBuilder(512);

        lsbText.append(StringUtil.getSpaces(fpiIndent)).append(ELEMENT_COREEXCEPTIONWITHOUTCOME).append(":\n");
        lsbText.append(StringUtil.getSpaces(fpiIndent + 1)).append(ATTRIBUTE_REASON).append(": ")
            .append(getReason().toString()).append("\n");

        lsbText.append(super.toText(fpiIndent + 1));

        return lsbText.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StringBuilder buildString(final StringBuilder foBuilder,
            final int fpiIndent) {
        // The parent builds its part first. The outcome is appended after it, one level deeper,
        // under the label "Reason".
        StringBuilder lsbResult = super.buildString(foBuilder,
                fpiIndent);

        StringUtil.toString(lsbResult, "Reason",
                getReason(), fpiIndent + 1);

        return lsbResult;
    }
}
