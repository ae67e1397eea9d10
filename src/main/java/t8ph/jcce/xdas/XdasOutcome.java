/*
 * The XDAS outcome codes that an exception with an outcome reports.
 */
package t8ph.jcce.xdas;

/**
 * Outcome of an audited operation.
 */
public enum XdasOutcome {
    /**
     * The operation failed.
     */
    XDAS_OUT_FAILURE("failure"),
    /**
     * The operation went past a limit.
     */
    XDAS_OUT_THRESHOLD_EXCEEDED("threshold_exceeded");

    private final String m_xml;

    private XdasOutcome(final String fsXml) {
        m_xml = fsXml;
    }

    /**
     * @return The XML spelling of this outcome.
     */
    public String toXml() {
        return m_xml;
    }
}
