/*
 * Represents one validation result: a severity level, a non-empty context path and a message, plus
 * an optional name-to-value data map. appendContext joins the context with '/'. That joined
 * string, with the level and the message, drives equals and hashCode and is written by
 * buildString, toJson and toXml. The data map is carried over by the copy constructors but plays
 * no part in equality or output. getCause always yields null here, and subclasses supply one.
 */
package t8ph.jcce.validation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import t8ph.jcce.interfaces.base.HasBuildString;
import t8ph.jcce.json.HasToResponseTypes;
import t8ph.jcce.json.JSONHandler;
import t8ph.jcce.json.JSONUtils;
import t8ph.jcce.util.CollectionUtil;
import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.xml.w3c.Namespace;
import t8ph.jcce.xml.w3c.XMLUtil;

/**
 * <code>ValidationMessage</code> defines the structure of basic validation
 * messages for {@link HasValidation} objects.
 */
public class ValidationMessage
implements HasBuildString, HasToResponseTypes
{
  /**
   * <code>Level</code> defines the levels of reporting provided in {@link
   * ValidationMessages}.
   */
  public static enum Level
  {
    /**
     * Enumeration literal: ERROR
     */
    ERROR("Error"),

    /**
     * Enumeration literal: WARNING
     */
    WARNING("Warning"),

    /**
     * Enumeration literal: INFORMATION
     */
    INFORMATION("Information");

    /**
     * Display text returned by toString and written as the severity in text, JSON and XML output.
     */
    private final String m_msg;

    private Level(String msg)
    {
      m_msg = msg;
    }

    public String toString()
    {
      return m_msg;
    }
  }

  /**
   * Stored as passed to the public constructors, or copied into a new ArrayList by the copy
   * constructors.
   */
  private final Collection<? extends String> m_context;
  private final String m_message;
  private final Level m_level;

  /**
   * Null until putData stores a first value.
   */
  private Map<String, Object> m_data;

  private static final String TAG_NAME = "ValidationMessage";
  private static final String ATTR_SEVERITY = "Severity";
  private static final String ATTR_MESSAGE = "Message";
  private static final String ATTR_CONTEXT = "Context";


  /**
   * Returns the equivalent Java SE logging level for this message.
   * @return The equivalent Java SE logging level for this message.
   */
  public java.util.logging.Level getJavaUtilLoggingLevel()
  {
    // INFORMATION falls through to the default and maps to INFO.
    switch (getLevel())
    {
      case ERROR:
        return java.util.logging.Level.SEVERE;
      case WARNING:
        return java.util.logging.Level.WARNING;
      default:
        return java.util.logging.Level.INFO;
    }
  }

  /**
   * Creates an error message object.
   *
   * @param context
   *          The object context that initiated the message.  Must not be
   *          empty.
   * @param msg
   *          The message.  Must not be null.
   *
   * @return  A validation message as an error.
   */
  public static ValidationMessage error(
    Collection<? extends String>  context,
    String                        msg)
  {
    // Delegates to the (context, level, msg) constructor, which rejects a null or empty context
    // and a null message.
    return new ValidationMessage(context, Level.ERROR, msg);
  }

  /**
   * Creates a warning message object.
   *
   * @param context
   *          The object context that initiated the message.  Must not be
   *          empty.
   * @param msg
   *          The message.  Must not be null.
   *
   * @return  A validation message as a warning.
   */
  public static ValidationMessage warning(
    Collection<? extends String>  context,
    String                        msg)
  {
    return new ValidationMessage(context, Level.WARNING, msg);
  }

  /**
   * Creates an information message object.
   *
   * @param context
   *          The object context that initiated the message.  Must not be
   *          empty.
   * @param msg
   *          The message.  Must not be null.
   *
   * @return  A validation message as information.
   */
  public static ValidationMessage information(
    Collection<? extends String>  context,
    String                        msg)
  {
    return new ValidationMessage(context, Level.INFORMATION, msg);
  }

  /**
   * Constructor with context, level and message.
   *
   * @param context   Message context collections. Appended in the provided
   *                  order.
   * @param msg       The message.
   * @param level     The message severity level.
   */
  public ValidationMessage(
    Collection<? extends String>  context,
    String                        msg,
    Level                         level)
  {
    // A null context and an empty context both throw, with the same message.
    if ((context == null) || (context.isEmpty()))
    {
      throw new IllegalArgumentException("Context may not be null");
    }
    if (msg == null)
    {
      throw new IllegalArgumentException("Message may not be null");
    }

    m_context = context;
    m_message = msg;
    // A null level defaults to INFORMATION.
    m_level = level != null ? level : Level.INFORMATION;
  }

  /**
   * Constructs a copy of a {@link ValidationMessage} object.
   *
   * @param msg The message to copy.
   */
  public ValidationMessage(ValidationMessage msg)
  {
    this(msg, msg.getLevel());
  }

  /**
   * Constructs a copy of a {@link ValidationMessage} object.
   *
   * @param msg   The message to copy.
   *
   * @param level The severity level for this message, or <code>null</code>
   *              to keep the level of the copied message.
   */
  public ValidationMessage(ValidationMessage msg, Level level)
  {
    // Context and data map are copied into new collections, so later changes to the source's
    // collections do not reach the copy; the data values themselves are shared. No null checks are
    // made on this path.
    m_context = new ArrayList<>(msg.getContext());
    m_message = msg.getMessage();
    // A null level keeps the source's level; the one-argument copy constructor passes
    // msg.getLevel(), which gives an exact copy.
    m_level = (level != null) ? level : msg.getLevel();
    if (msg.m_data != null)
    {
      m_data = new HashMap<>(msg.m_data);
    }
  }

  /**
   * Constructor with a context collection, level and msg.
   *
   * @param context   Message context collection. Appended in the provided order.
   * @param msg       The msg.
   * @param level     The message severity level.
   */
  public ValidationMessage(
     Collection<? extends String> context,
     Level                        level,
     String                       msg)
  {
    this(context, msg, level);
  }

  /**
   * @return the context
   */
  public Collection<? extends String> getContext()
  {
    return m_context;
  }

  /**
   * @return the message
   */
  public String getMessage()
  {
    return m_message;
  }

  /**
   * @return the level
   */
  public Level getLevel()
  {
    return m_level;
  }

  /**
   * Returns any cause associated with this message.
   *
   * @return  The cause associated with this message, if any; <code>null</code>
   *          otherwise.
   */
  public Throwable getCause()
  {
    // This class holds no cause; ValidationMessageWithCause overrides this.
    return null;
  }

  /**
   * Returns <code>true</code> if this {@link ValidationMessage} represents an
   * {@link Level#ERROR}.
   *
   * @return  <code>true</code> if {@link ValidationMessage#getLevel()}
   * returns {@link Level#ERROR}; <code>false</code> otherwise.
   */
  public boolean isError()
  {
    return (getLevel() == Level.ERROR);
  }

  /**
   * Returns <code>true</code> if this {@link ValidationMessage} represents a
   * {@link Level#WARNING}.
   *
   * @return  <code>true</code> if {@link ValidationMessage#getLevel()}
   * returns {@link Level#WARNING}; <code>false</code> otherwise.
   */
  public boolean isWarning()
  {
    return (getLevel() == Level.WARNING);
  }

  /**
   * Returns <code>true</code> if this {@link ValidationMessage} represents an
   * {@link Level#INFORMATION}.
   *
   * @return  <code>true</code> if {@link ValidationMessage#getLevel()}
   * returns {@link Level#INFORMATION}; <code>false</code> otherwise.
   */
  public boolean isInformation()
  {
    return (getLevel() == Level.INFORMATION);
  }

  private void appendContext(StringBuilder sb)
  {
    // Print the context seperated by "/"
    boolean bFirst = true;
    // Example: context ["a", "b", "c"] appends a/b/c, and a single element is appended with no
    // separator.
    for (String c : getContext())
    {
      if (!bFirst)
      {
        sb.append('/');
      }
      sb.append(c);
      bFirst = false;
    }
  }

  private String buildContext()
  {
    StringBuilder sb;

    sb = new StringBuilder(256);
    appendContext(sb);
    return sb.toString();
  }

  /**
   * Adds a value to the user-data map of this {@link ValidationMessage}.  If
   * the value is null, the name will not be added to the user-data map.
   *
   * @param <T>
   *          The value class.
   * @param name
   *          A name for this data.
   * @param data
   *          The data value.
   */
  public <T> void putData(String name, T data)
  {
    // Names that StringUtil.isDefined rejects and null values are dropped without notice, and a
    // repeated name replaces its earlier value.
    if ((StringUtil.isDefined(name)) &&
        (data != null))
    {
      if (m_data == null)
      {
        m_data = new HashMap<>(CollectionUtil.getHashInitialCapacity(2));
      }
      m_data.put(name, data);
    }
  }

  /**
   * Retrieves the named value from the user-data map of this {@link
   * ValidationMessage}.  If the resolved value is of the specified class type,
   * it is returned.
   *
   * @param <T>
   *          The class type of the data item.
   * @param name
   *          The name of the data-item to return.
   * @param t
   *          The class type of the data item.
   *
   * @return  The data item value, if bound in the user-data map of this {@link
   * ValidationMessage} and the class type matches the supplied class type;
   * <code>null</code> otherwise.
   */
  public <T> T getData(String name, Class<? extends T> t)
  {
    Object ret;

    ret = null;
    if ((m_data != null) &&
        (t != null))
    {
      ret = m_data.get(name);
      // isAssignableFrom accepts subclasses: an Integer stored under a name is returned for t =
      // Number.class but gives null for t = String.class. A missing name also gives null.
      if (!((ret != null) && t.isAssignableFrom(ret.getClass())))
      {
        ret = null;
      }
    }
    // The cast is unchecked, but the test above ensures that any non-null value is an instance of
    // t.
    return (T)ret;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj instanceof ValidationMessage)
    {
      ValidationMessage that;

      that = (ValidationMessage)obj;
      // The joined context is compared, not the collection, so contexts ["a/b"] and ["a", "b"] are
      // equal. The data map and any cause are not compared.
      return
        ((this.getLevel() == that.getLevel()) &&
         StringUtil.areReferencesEqual(this.buildContext(), that.buildContext()) &&
         StringUtil.areReferencesEqual(this.getMessage(),that.getMessage()));
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int ret;

    ret = 0;
    // Hashes the same three values that equals compares, which keeps the two consistent.
    ret = HashCodeUtil.hash(ret, getLevel());
    ret = HashCodeUtil.hash(ret, buildContext());
    ret = HashCodeUtil.hash(ret, getMessage());
    return ret;
  }

  @Override
  public final String toString()
  {
    // Declared final, so subclasses change the text output only through buildString.
    return buildString(new StringBuilder(256), 0).toString();
  }

  @Override
  public StringBuilder buildString(StringBuilder sb, int offset)
  {
    // Emits the level label, then the context path, a newline and the message, with the path and
    // the message both indented one level beyond offset.
    StringUtil.label(sb, getLevel().toString(), offset);
    sb.append(StringUtil.getIndent(offset+1));
    appendContext(sb);
    sb.append('\n').append(StringUtil.getIndent(offset+1));
    StringUtil.appendWithIndent(sb, getMessage(), offset + 1);
    return sb;
  }

  @Override
  public void toJson(JSONHandler jh)
    throws IOException
  {
    // Writes one object with Severity, Message and Context members, where Context is the
    // '/'-joined path. The data map and any cause are not written.
    jh.startObject();
    JSONUtils.value(jh, ATTR_SEVERITY, getLevel().toString());
    JSONUtils.value(jh, ATTR_MESSAGE, getMessage());
    JSONUtils.value(jh, ATTR_CONTEXT, buildContext());
    jh.endObject();
  }

  @Override
  public String toText()
  {
    return toString();
  }

  @Override
  public void toXml(XMLStreamWriter writer)
    throws XMLStreamException
  {
    // Writes an empty ValidationMessage element in the null namespace, with the same three values
    // as attributes.
    XMLUtil.startElementNS(writer, Namespace.NULL, TAG_NAME);
    XMLUtil.setAttributeNS(writer,
                           Namespace.NULL,
                           ATTR_SEVERITY,
                           getLevel().toString());
    XMLUtil.setAttributeNS(writer,
                           Namespace.NULL,
                           ATTR_MESSAGE,
                           getMessage());
    XMLUtil.setAttributeNS(writer,
                           Namespace.NULL,
                           ATTR_CONTEXT,
                           buildContext());
    XMLUtil.endElementNS(writer);
  }
}
