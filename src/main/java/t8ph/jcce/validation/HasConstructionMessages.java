package t8ph.jcce.validation;

import java.util.Collection;

/**
 * <code>HasConstructionMessages</code> reports construction messages.
 */
public interface HasConstructionMessages
{
  /**
   * Returns the construction messages.
   *
   * @return The construction messages.  A value of <code>null</code> may be
   *         returned in place of an empty collection.
   */
  Collection<? extends ConstructionMessage> getConstructionMessages();

  /**
   * Adds a construction message from the given parameters.
   *
   * @param level   The severity level for the message.
   * @param message The message, or <code>null</code> if the cause contains
   *                sufficient information for reporting the error.
   * @param cause   A cause for the message, or <code>null</code> if one is not
   *                available.
   */
  void addConstructionMessage(ValidationMessage.Level level, String message,
                              Throwable cause);

  /**
   * Adds the specified error message to the construction messages for the
   * constructed instance.
   *
   * @param   msg The message.
   */
  void addConstructionError(String msg);

  /**
   * Adds the specified error message caused by the given cause to the
   * construction messages for the constructed instance.  The cause must not be
   * <code>null</code>.
   *
   * @param   msg The message.
   * @param   cause
   *              The cause; may not be null.
   */
  void addConstructionError(String msg, Throwable cause);

  /**
   * Adds the specified warning message to the construction messages for the
   * constructed instance.
   *
   * @param   msg The message.
   */
  void addConstructionWarning(String msg);

  /**
   * Adds the specified information message to the construction messages for
   * the constructed instance.
   *
   * @param msg The message.
   */
  void addConstructionInformation(String msg);

  /**
   * Adds the specified throwable cause to the construction messages for the
   * constructed instance.
   *
   * @param throwable The cause.
   */
  void addConstructionMessage(Throwable throwable);

  /**
   * Clears the current set of messages.
   */
  void resetConstructionMessages();

  /**
   * Returns <code>true</code> if no construction messages exist
   * for this object.
   *
   * @return <code>true</code> if no construction messages exist
   *         for this object.
   */
  boolean isEmpty();

  /**
   * Returns the number of construction messages.
   *
   * @return  The number of construction messages.  A value of zero indicates
   * that calling {@link #getConstructionMessages()} will return <code>
   * null</code> or an empty collection.
   */
  int size();
}
