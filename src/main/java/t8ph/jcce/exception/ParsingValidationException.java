/*
 * IOException that a JSON handler throws when a parsed value fails validation, so that it can pass
 * through the handler's methods; the parser ends the parse with it as the cause.
 */
package t8ph.jcce.exception;

import java.io.IOException;

/**
 * Exception for a parsed value that failed validation.
 */
public class ParsingValidationException extends IOException {
    /**
     * Constructor with cause.
     * 
     * @param foCause
     *            The cause, which tells what failed.
     */
    public ParsingValidationException(final Throwable foCause) {
        super(foCause);
    }
}
