/*
 * Checked exception for syntax errors. toString joins the messages of the whole cause chain into
 * one line.
 */
package t8ph.jcce.exception;

/**
 * Exception that is used to indicate a syntax error.
 */
public class SyntaxException extends Exception {
    /** Constructor without cause. */
    public SyntaxException(final String fsDebugMessage) {
        // A null cause makes toString fall back to the standard form.
        this(fsDebugMessage, null);
    }

    /** Constructor with cause. */
    public SyntaxException(final Throwable foCause) {
        // A null message leaves getLocalizedMessage null, so toString prints only the class name
        // before the chain.
        this(null, foCause);
    }

    /** Constructor with cause. */
    public SyntaxException(final String fsDebugMessage, final Throwable foCause) {
        super(fsDebugMessage, foCause);
    }

    /**
     * Returns an explained error. Takes messages from all exceptions in the chain. The chain stops after a nested
     * SyntaxException, since its own text already lists its causes.
     * 
     * @return An error summary.
     */
    @Override
    public String toString() {
        // Without a cause, the standard Throwable format is used.
        if (getCause() != null) {
            final StringBuilder lsbText = new StringBuilder();
            lsbText.append(this.getClass().getName());

            final String lsDebugMessage = this.getLocalizedMessage();
            if (lsDebugMessage != null) {
                lsbText.append(": ").append(lsDebugMessage);
            }

            // The loop follows getCause and appends each link. For A(msg) caused by
            // IOException(io) caused by X, it gives "...SyntaxException: msg <==
            // java.io.IOException: io <== X's toString".
            Throwable t = getCause();
            while (t != null) {
                lsbText.append(" <== ").append(t.toString());
                // A nested SyntaxException's own toString already lists its causes, so the walk
                // stops there to keep them from being printed twice.
                if (t instanceof SyntaxException) {
                    t = null;
                    break;
                } else {
                    t = t.getCause();
                }
            }
            return lsbText.toString();
        } else {
            return super.toString();
        }
    }
}
