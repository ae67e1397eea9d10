package t8ph.jcce.json;

import java.io.IOException;
import java.util.Stack;

import t8ph.jcce.util.StringUtil;

/**
 * An abstract JSONHandler which converts the incoming JSON structures to a string/char stream.
 */
abstract public class JSONSerializerBase implements JSONHandler, JSONUtils.CharWriter {
  /**
   * The default string for identing the output.
   */
  private final static String TAB = "\t";

  /**
   * The newline character.
   */
  private static final char NEWLINE = '\n';

  /**
   * The current state stack.
   */
  private Stack<State> m_stateStack = new Stack<>();

  /**
   * Should we indent output?
   */
  private boolean m_indent = false;

  /**
   * The whitespace used for indentation - default is {@link #TAB}.
   */
  private String m_whitespace;

  /**
   * The whitespace used for offset of this serializer - default is <code>null</code>.
   */
  private String m_offsetWhitespace;

  @SuppressWarnings("ConstantConditions")
  protected JSONSerializerBase() {
    // Passing null selects the default TAB whitespace.
    setWhitespace(null);
  }

  /**
   * Get the current whitespace which will be used for indentation.
   */
  public String getWhitespace() {
    return m_whitespace;
  }

  /**
   * Set the whitespace to use to indent objects and arrays.
   *
   * @param whitespace the whitespace.
   */
  public void setWhitespace(String whitespace) {
    // Null falls back to TAB, so getWhitespace never returns null. An empty string is kept as is
    // and turns indentation into newlines only.
    m_whitespace = whitespace != null ? whitespace : TAB;
  }

  /**
   * Get the offset this serializer writes the stuff.
   */
  public String getOffsetWhitespace() {
    return m_offsetWhitespace;
  }

  /**
   * Set the whitespace to use to offset written JSON. This is mostly used when we embed some generated JSON into an existing one.
   *
   * @param offsetWhitespace the whitespace.
   */
  public void setOffsetWhitespace(String offsetWhitespace) {
    // An empty offset is stored as returned by StringUtil.notEmpty. Only a null offset is skipped
    // when writing.
    m_offsetWhitespace = StringUtil.notEmpty(offsetWhitespace);
  }

  /**
   * Write the string.
   *
   * @param s the string.
   * @throws IOException on write errors.
   */
  @Override
  abstract public void write(String s) throws IOException;

  /**
   * Write the given character.
   *
   * @throws IOException on write errors.
   */
  @Override
  abstract public void write(char c) throws IOException;

  /**
   * Write the given string as-is. The default implementation calls {@link #write(String)}.
   *
   * @param s the string to write.
   * @throws IOException on write errors.
   */
  protected void writeValue(String s) throws IOException {
    write(s);
  }

  /**
   * Write as value. Default is to call JSON encoding
   *
   * @param chars the chars to encode (without double quotes or anything else).
   * @throws IOException on write errors.
   */
  protected void writeValue(char chars[]) throws IOException {
    JSONUtils.toJSON(this, chars);
  }

  /**
   * Immediately set whether output is indented.
   *
   * @param indent <code>true</code> to indent.
   */
  public void setIndent(boolean indent) {
    m_indent = indent;
  }

  /**
   * Set indentation parameters from a {@link HasJsonIndent} object.
   *
   * @param indent a {@link HasJsonIndent} object or <code>null</code> to disable indentaion.
   */
  public void setIndent(HasJsonIndent indent) {
    if (indent != null) {
      setIndent(indent.isJsonIndent());
      // Whitespace from the object may be null, and then TAB is used.
      setWhitespace(indent.getJsonWhitespace());
    } else {
      setIndent(false);
    }
  }

  /**
   * Check if we currently will indent.
   *
   * @return <code>true</code> if we will indent.
   */
  public boolean willIndent() {
    return m_indent;
  }

  /**
   * Push new state on the stack.
   *
   * @param state the new state.
   * @throws IOException when state change is illegal.
   */
  private void pushState(StateValue state) throws IOException {
    State prev = null;
    if (m_stateStack.isEmpty()) {
      // The first item must open a container; a top-level name or scalar is rejected before
      // anything is written.
      if (state != StateValue.OBJECT && state != StateValue.ARRAY) {
        throw new IOException("JSON: initial item must be an unnamed object or array. Attempt to set a " + state + " as the initial item.");
      }
    } else {
      prev = m_stateStack.peek();
      switch (prev.getValue()) {
      case ARRAY:
        if (state == StateValue.NAME) {
          throw new IOException("JSON: cannot add a named value to an array.. Current State: " + prev + ", New State: " + state);
        }
        break;
      case OBJECT:
        // An object only accepts a name or a value. A VALUE pushed directly here, without a name
        // before it, is allowed by this check.
        if (state == StateValue.ARRAY || state == StateValue.OBJECT) {
          throw new IOException("JSON: cannot add an unnamed object or array. Current State: " + prev + ", New State: " + state);
        }
        break;
      case NAME:
        if (state == StateValue.NAME) {
          throw new IOException("JSON: cannot add a name as a value. Current State: " + prev + ", New State: " + state);
        }
        // the name is consumed by this value, so it is no longer relevant
        m_stateStack.pop();
        prev = null;
        break;
      }
      // prev is null for the first item and after a name, so no comma is written there. A name
      // already counted as an element of its object, and the value that follows it must not add a
      // second comma.
      if (prev != null) {
        if (!prev.isEmpty()) {
          write(',');
          newline();
        } else {
          prev.setNonEmpty();
        }
      }
    }
    // just push the state
    m_stateStack.push(new State(state));
    // Opening braces of a nested object or array get indented only when directly inside an array;
    // after a name the brace follows the colon on the same line.
    if (m_indent && prev != null && (state == StateValue.OBJECT || state == StateValue.ARRAY)) {
      if (prev.getValue() != StateValue.NAME) {
        indent();
      }
    }
  }

  /**
   * Executed when an object or array value is closed.
   *
   * @param state the closed state.
   * @throws IOException on errors.
   */
  private void popState(StateValue state) throws IOException {
    // A mismatched end pops the top state anyway before throwing, so the stack is not restored
    // after this error.
    if (m_stateStack.isEmpty() || m_stateStack.pop().getValue() != state) {
      throw new IOException("JSON: invalid end of object or array");
    }
  }

  @Override
  public JSONHandler startObject() throws IOException {
    pushState(StateValue.OBJECT);
    write('{');
    newline();
    return this;
  }

  @Override
  public JSONHandler endObject() throws IOException {
    // The indent runs while the closing state is still on the stack, so the closing brace lines up
    // with its opening line. With an object nested twice the stack holds 2 entries, and one
    // whitespace unit is written.
    newline();
    indent();
    popState(StateValue.OBJECT);
    write('}');
    return this;
  }

  @Override
  public JSONHandler startArray() throws IOException {
    pushState(StateValue.ARRAY);
    write('[');
    newline();
    return this;
  }

  @Override
  public JSONHandler endArray() throws IOException {
    newline();
    indent();
    popState(StateValue.ARRAY);
    write(']');
    return this;
  }

  @Override
  public JSONHandler name(String s) throws IOException {
    pushState(StateValue.NAME);
    indent();
    write(JSONUtils.toJSON(s));
    write(':');
    return this;
  }

  @Override
  public JSONHandler stringValue(String s) throws IOException {
    pushState(StateValue.VALUE);
    indentValue();
    writeValue(JSONUtils.toJSON(s));
    // Every scalar pushes VALUE and pops it again at once. The push performs the comma and nesting
    // checks, and the pop restores the container as the top state.
    popState(StateValue.VALUE);
    return this;
  }

  @Override
  public JSONHandler stringValue(char s[]) throws IOException {
    pushState(StateValue.VALUE);
    indentValue();
    writeValue(s);
    popState(StateValue.VALUE);
    return this;
  }

  @Override
  public JSONHandler numberValue(String n) throws IOException {
    // The number is checked before the value state is pushed, so a rejected number leaves the
    // serializer as it was.
    if (!JSONParser.NUMBER_PATTERN.matcher(n).matches()) {
      throw new IOException(new IllegalArgumentException("Invalid number value " + n));
    }
    pushState(StateValue.VALUE);
    indentValue();
    writeValue(n);
    popState(StateValue.VALUE);
    return this;
  }

  @Override
  public JSONHandler booleanValue(boolean b) throws IOException {
    pushState(StateValue.VALUE);
    indentValue();
    writeValue(JSONUtils.toJSON(b));
    popState(StateValue.VALUE);
    return this;
  }

  @Override
  public JSONHandler nullValue() throws IOException {
    pushState(StateValue.VALUE);
    indentValue();
    writeValue("null");
    popState(StateValue.VALUE);
    return this;
  }

  /**
   * Write indentation to value if we are indenting and we are inside an array.
   *
   * @throws IOException on errors.
   */
  private void indentValue() throws IOException {
    int size;
    // Values inside an object follow their name on the same line and need no indent. Only array
    // elements start a fresh line, so the indent depth is the stack size minus one, counting the
    // VALUE state pushed just before.
    if (m_indent && (size = m_stateStack.size()) > 1 && m_stateStack.get(size - 2).getValue() == StateValue.ARRAY) {
      if (getOffsetWhitespace() != null) {
        write(getOffsetWhitespace());
      }
      for (int i = 0; i < size - 1; i++) {
        write(getWhitespace());
      }
    }
  }

  /**
   * Write indentation if we are indenting.
   *
   * @throws IOException on errors.
   */
  private void indent() throws IOException {
    if (m_indent) {
      if (getOffsetWhitespace() != null) {
        write(getOffsetWhitespace());
      }
      // The container being written is itself on the stack, so depth is size minus one. The offset
      // whitespace, if set, comes before all nesting whitespace.
      for (int i = 0; i < m_stateStack.size() - 1; i++) {
        write(getWhitespace());
      }
    }
  }

  /**
   * Write newline if we are indenting.
   *
   * @throws IOException on errors.
   */
  private void newline() throws IOException {
    if (m_indent) {
      write(NEWLINE);
    }
  }

  /**
   * The currently written value.
   */
  private enum StateValue {
    /**
     * Currently inside an object.
     */
    OBJECT,
    /**
     * Currently inside an array.
     */
    ARRAY,
    /**
     * Currently inside a name - this can be only inside an object.
     */
    NAME,
    /**
     * Currently inside a value - this can be both inside an object or array.
     */
    VALUE
  }

  private class State {
    private final StateValue m_value;
    /**
     * Each new state starts empty. The first child clears the flag, and every later child is
     * preceded by a comma.
     */
    private boolean m_empty;

    State(StateValue value) {
      m_value = value;
      m_empty = true;
    }

    StateValue getValue() {
      return m_value;
    }

    boolean isEmpty() {
      return m_empty;
    }

    void setNonEmpty() {
      this.m_empty = false;
    }

    @Override
    public String toString() {
      return m_value.toString() + ", empty: " + isEmpty();
    }
  }
}
