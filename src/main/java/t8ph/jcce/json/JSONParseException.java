/*
 * Thrown when a JSON document cannot be parsed: malformed text (the message says where), a read
 * error or an error of the handler (kept as the cause).
 */
package t8ph.jcce.json;

/**
 * A JSON document could not be parsed.
 */
public class JSONParseException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * @param message the description of the error.
   */
  public JSONParseException(String message) {
    super(message);
  }

  /**
   * @param message the description of the error.
   * @param cause the cause.
   */
  public JSONParseException(String message, Throwable cause) {
    super(message, cause);
  }
}
