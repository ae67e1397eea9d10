/*
 * Signals that an I/O operation went beyond a limit; the no-argument constructor supplies a
 * default message, and the others pass straight to IOException.
 */
package t8ph.jcce.io;

import java.io.IOException;

public class IOLimitExceededException extends IOException {

    public IOLimitExceededException() {
        this("Limit exceeded");
    }

    public IOLimitExceededException(String message) {
        super(message);
    }

    public IOLimitExceededException(Throwable cause) {
        super(cause);
    }

    public IOLimitExceededException(String message, Throwable cause) {
        super(message, cause);
    }
}
