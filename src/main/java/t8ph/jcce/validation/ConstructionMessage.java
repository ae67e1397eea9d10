/*
 * Holds a severity level, an optional message text and an optional cause in final fields; toString
 * renders them as "level: message".
 */
package t8ph.jcce.validation;

/**
 * <code>ConstructionMessage</code> represents a validation messages
 * generated during object construction that cannot be communicated within the
 * constructor. This might be a message emitted during a cast, for example.
 */
public class ConstructionMessage
{
  private final ValidationMessage.Level m_level;
  private final String m_message;
  private final Throwable m_cause;

  /**
   * Constructs a <code>ConstructionMessage</code> instance for the given
   * severity level, message and cause. The message may be <code>null</code> if
   * the cause is defined.
   *
   * @param level   The message severity level.
   * @param message The message, or <code>null</code> if the message can be
   *                derived from the provided cause.
   * @param cause   The cause, or <code>null</code> if no cause is to be
   *                associated with this message.
   */
  public ConstructionMessage(
    ValidationMessage.Level   level,
    String  message,
    Throwable   cause)
  {
    // Values are stored as given, with no checks; null is accepted for the message, the cause and
    // the level.
    m_level = level;
    m_message = message;
    m_cause = cause;
  }

  /**
   * Returns the severity level for this message.
   *
   * @return The severity level for this message.
   */
  public ValidationMessage.Level getLevel()
  {
    return m_level;
  }

  /**
   * Returns the validation message.
   *
   * @return The validation message, or <code>null</code> if the message is
   *         to be derived from {@link #getCause()}.
   */
  public String getMessage()
  {
    return m_message;
  }

  /**
   * Returns the cause for this object.
   *
   * @return The cause for this object, if any, or <code>null</code> if this
   *         message has no cause.
   */
  public Throwable getCause()
  {
    return m_cause;
  }

  @Override
  public String toString()
  {
    StringBuilder ret;

    ret = new StringBuilder();
    // getLevel() must be non-null here, or this throws NullPointerException.
    ret.append(getLevel().toString());
    ret.append(": ");
    // A null message is derived from the cause, so a cause-only error prints as "Error: " and the
    // cause's text.
    ret.append((getMessage() != null) ? getMessage() : getCause());
    return ret.toString();
  }
}
