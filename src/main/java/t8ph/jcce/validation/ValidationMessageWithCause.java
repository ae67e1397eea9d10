/*
 * Extends ValidationMessage with a cause, returned by getCause, and derives the message from that
 * cause when none is given.
 */
package t8ph.jcce.validation;

import java.text.MessageFormat;
import java.util.Collection;

/**
 * <code>ValidationMessageWithCause</code> is a {@link ValidationMessage} that
 * carries an associated cause.
 */
public class ValidationMessageWithCause
extends ValidationMessage
{
  private static final String FORMAT_UNEXPECTED_ERROR = "Unexpected error: {0}";
  private static final String MSG_UNEXPECTED_ERROR = "Unexpected error";

  private final Throwable m_cause;

  public ValidationMessageWithCause(
    Collection<? extends String>  context,
    Level                         level,
    String                        msg,
    Throwable                     cause)
  {
    // initMessage is static because it runs inside the super call, before this instance's fields
    // are set.
    super(context, level, initMessage(msg, cause));
    m_cause = cause;
  }
  
  public ValidationMessageWithCause(
    Collection<? extends String>   context,
    Throwable                      cause)
  {
    // A cause-only message is always an ERROR.
    this(context, Level.ERROR, null, cause);
  }

  public Throwable getCause()
  {
    return m_cause;
  }
  
  private static String initMessage(String msg, Throwable cause)
  {
    if (msg != null)
    {
      return msg;
    }
    // With no message and no cause the text is "Unexpected error". With a cause, its toString() is
    // substituted, e.g. a cause printing as X gives "Unexpected error: X".
    if (cause == null)
    {
      return MSG_UNEXPECTED_ERROR;
    }
    return MessageFormat.format(FORMAT_UNEXPECTED_ERROR, cause.toString());
  }
}
