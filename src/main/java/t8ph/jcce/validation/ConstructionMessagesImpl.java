/*
 * Collects ConstructionMessage objects in a list that is created on the first add and dropped on
 * reset. Every add method funnels into the three-argument addConstructionMessage, with ERROR as
 * the level for errors and for bare causes. getConstructionMessages, isEmpty, size and toString
 * all treat a missing list as empty.
 */
package t8ph.jcce.validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * <code>ConstructionMessagesImpl</code> is the default implementation of
 * {@link HasConstructionMessages}.
 */
public class ConstructionMessagesImpl implements HasConstructionMessages
{
  /**
   * Null until the first message is added, and again after resetConstructionMessages; insertion
   * order is kept.
   */
  private Collection<ConstructionMessage> m_constructionMessages;

  /**
   * Construct an implementation of <code>HasConstructionMessages</code>.
   */
  public ConstructionMessagesImpl()
  {
    m_constructionMessages = null;
  }

  /**
   * Returns the construction messages, if any are defined.
   *
   * @return The construction messages, if any are defined.
   */
  @Override
  public Collection<? extends ConstructionMessage>
  getConstructionMessages()
  {
    // The unmodifiable wrapper reads through to the live list, so it reflects messages added after
    // the call.
    return
      ((m_constructionMessages != null) ?
         Collections.unmodifiableCollection(m_constructionMessages) :
         Collections.<ConstructionMessage>emptyList());
  }

  /**
   * Adds a construction message from the given parameters.
   *
   * @param level   The severity level for the message.
   * @param message The message, or <code>null</code> if the cause contains
   *                sufficient information for reporting the error.
   * @param cause   A cause for the message, or <code>null</code> if one is not
   *                available.
   */
  @Override
  public void addConstructionMessage(ValidationMessage.Level level, String message,
                                     Throwable cause)
  {
    // An instance that never receives a message never allocates a list.
    if (m_constructionMessages == null)
    {
      m_constructionMessages = new ArrayList<>();
    }
    m_constructionMessages.add(new ConstructionMessage(level, message, cause));
  }

  /**
   * Adds the specified error message to the construction messages for the
   * constructed instance.
   *
   * @param message The message.
   */
  @Override
  public void addConstructionError(String message)
  {
    addConstructionMessage(ValidationMessage.Level.ERROR, message, null);
  }

  /**
   * Adds the specified error message caused by the given cause to the
   * construction messages for the constructed instance.  The cause must not be
   * <code>null</code>.
   *
   * @param message The message.
   * @param cause   The cause; may not be null.
   */
  @Override
  public void addConstructionError(String message, Throwable cause)
  {
    addConstructionMessage(ValidationMessage.Level.ERROR, message, cause);
  }

  /**
   * Adds the specified warning message to the construction messages for the
   * constructed instance.
   *
   * @param message The message.
   */
  @Override
  public void addConstructionWarning(String message)
  {
    addConstructionMessage(ValidationMessage.Level.WARNING, message, null);
  }

  /**
   * Adds the specified information message to the construction messages for
   * the constructed instance.
   *
   * @param message The message.
   */
  @Override
  public void addConstructionInformation(String message)
  {
    addConstructionMessage(ValidationMessage.Level.INFORMATION, message, null);
  }

  /**
   * Adds the specified throwable cause to the construction messages for the
   * constructed instance.
   *
   * @param cause The cause.
   */
  @Override
  public void addConstructionMessage(Throwable cause)
  {
    // A cause alone is recorded as an ERROR with a null message text.
    addConstructionMessage(ValidationMessage.Level.ERROR, null, cause);
  }

  /**
   * Clears the current set of construction messages.
   */
  @Override
  public void resetConstructionMessages()
  {
    // The list is replaced by null rather than cleared, so a view returned earlier by
    // getConstructionMessages keeps showing the old messages.
    m_constructionMessages = null;
  }

  /**
   * Returns <code>true</code> if no construction messages exist
   * for this object.
   *
   * @return <code>true</code> if no construction messages exist
   *         for this object.
   */
  @Override
  public boolean isEmpty()
  {
    // The size check covers a list that exists but holds nothing.
    return ((null == m_constructionMessages) ||
            (0 == m_constructionMessages.size()));
  }

  /**
   * Returns a newline delimited set of construction messages.  If {@link
   * #isEmpty()} is <code>true</code>, the empty string is returned.
   */
  public String toString()
  {
    // Each message is written as "level: message" plus a newline, so two messages give two lines
    // with a trailing newline.
    if (! isEmpty())
    {
      StringBuilder ret;

      ret = new StringBuilder();
      for (ConstructionMessage cm: getConstructionMessages())
      {
        ret.append(cm.toString()).append("\n");
      }

      return ret.toString();
    }
    return "";
  }

  @Override
  public int size()
  {
    // isEmpty() guards against the null list before size() is read.
    if (! isEmpty())
    {
      return m_constructionMessages.size();
    }
    return 0;
  }
}
