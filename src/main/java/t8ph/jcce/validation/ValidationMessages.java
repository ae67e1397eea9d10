/*
 * Collects the messages of one validation in the order they are added. Every message carries the
 * context given to the constructor.
 */
package t8ph.jcce.validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * <code>ValidationMessages</code> holds the {@link ValidationMessage}s
 * reported while validating one object.
 */
public class ValidationMessages
implements Iterable<ValidationMessage>
{
  private final Collection<? extends String> m_context;
  private final Collection<ValidationMessage> m_messages;

  /**
   * Constructs an empty set of messages for the given context.
   *
   * @param context The context that every message carries; must not be
   *                empty.
   */
  public ValidationMessages(Collection<? extends String> context)
  {
    m_context = context;
    m_messages = new ArrayList<>();
  }

  /**
   * Adds an error message.
   *
   * @param msg The message.
   */
  public void addError(String msg)
  {
    m_messages.add(ValidationMessage.error(m_context, msg));
  }

  /**
   * Adds an error message with its cause.
   *
   * @param msg   The message, or <code>null</code> to derive it from the cause.
   * @param cause The cause.
   */
  public void addError(String msg, Throwable cause)
  {
    m_messages.add(new ValidationMessageWithCause(m_context, ValidationMessage.Level.ERROR, msg, cause));
  }

  /**
   * Adds a warning message.
   *
   * @param msg The message.
   */
  public void addWarning(String msg)
  {
    m_messages.add(ValidationMessage.warning(m_context, msg));
  }

  /**
   * Returns the messages in the order they were added.
   *
   * @return An iterator over the messages.
   */
  @Override
  public Iterator<ValidationMessage> iterator()
  {
    return m_messages.iterator();
  }
}
