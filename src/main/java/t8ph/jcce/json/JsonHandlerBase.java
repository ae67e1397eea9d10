/*
 * A JSONHandler that does nothing with the values but keeps track of where the parse is: how
 * many objects and arrays are open, the member name each object was opened under and the name of
 * the current member. Subclasses call super first and then read that position.
 */
package t8ph.jcce.json;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A {@link JSONHandler} whose methods all return <code>this</code> and track the position in
 * the document.
 */
public class JsonHandlerBase implements JSONHandler {
  /**
   * The open objects and arrays, innermost first.
   */
  private final Deque<Level> m_levels = new ArrayDeque<>();

  /**
   * The number of objects among the open levels.
   */
  private int m_objects = 0;

  /**
   * @return the number of open objects and arrays: 1 inside the root object, 0 after it closes.
   */
  public int getDepth() {
    return m_levels.size();
  }

  /**
   * @return the nesting of objects: 0 inside the root object, -1 outside any object.
   */
  public int getObjectDepth() {
    return m_objects - 1;
  }

  /**
   * @return the member name the innermost open object was started under (inside an array, the
   *     array's); <code>null</code> for the root object or outside any object.
   */
  public String getObjectName() {
    for (Level level : m_levels) {
      if (level.m_object) {
        return level.m_name;
      }
    }
    return null;
  }

  /**
   * @return the name of the current member of the innermost object; inside an array, the name the
   *     array was started under. <code>null</code> when there is none.
   */
  public String getMemberName() {
    Level level = m_levels.peek();
    return level != null ? level.m_member : null;
  }

  /**
   * Open a level, started under the current member name.
   */
  private void open(boolean object) {
    String name = getMemberName();
    m_levels.push(new Level(object, name));
    if (object) {
      m_objects++;
    }
  }

  /**
   * Close the innermost level.
   */
  private void close() {
    if (m_levels.pop().m_object) {
      m_objects--;
    }
  }

  @Override
  public JSONHandler startObject() throws IOException {
    open(true);
    return this;
  }

  @Override
  public JSONHandler endObject() throws IOException {
    close();
    return this;
  }

  @Override
  public JSONHandler startArray() throws IOException {
    open(false);
    return this;
  }

  @Override
  public JSONHandler endArray() throws IOException {
    close();
    return this;
  }

  @Override
  public JSONHandler name(String s) throws IOException {
    m_levels.peek().m_member = s;
    return this;
  }

  @Override
  public JSONHandler stringValue(String s) throws IOException {
    return this;
  }

  @Override
  public JSONHandler stringValue(char s[]) throws IOException {
    return this;
  }

  @Override
  public JSONHandler numberValue(String n) throws IOException {
    return this;
  }

  @Override
  public JSONHandler booleanValue(boolean b) throws IOException {
    return this;
  }

  @Override
  public JSONHandler nullValue() throws IOException {
    return this;
  }

  /**
   * One open object or array.
   */
  private static class Level {
    private final boolean m_object;
    /**
     * The member name the level was started under.
     */
    private final String m_name;
    /**
     * The current member name: set by name() in an object, the level's own name in an array.
     */
    private String m_member;

    Level(boolean object, String name) {
      m_object = object;
      m_name = name;
      m_member = object ? null : name;
    }
  }
}
