/*
 * A JSONHandler that builds a tree of JSONNodes from the events of a parse; after the parse
 * getJSONResult returns the root.
 */
package t8ph.jcce.json.tree;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import t8ph.jcce.json.JSONHandler;
import t8ph.jcce.json.JSONUtils;

/**
 * Builds a {@link JSONNode} tree from JSON events.
 */
public class DOMProducer implements JSONHandler {
  /**
   * The open objects and arrays, innermost first.
   */
  private final Deque<JSONNode> m_open = new ArrayDeque<>();

  /**
   * The member name given for the next value.
   */
  private String m_name;

  private JSONNode m_root;

  /**
   * @return a new producer.
   */
  public static DOMProducer newInstance() {
    return new DOMProducer();
  }

  /**
   * @return the root node, <code>null</code> before any value.
   */
  public JSONNode getJSONResult() {
    return m_root;
  }

  /**
   * Add a node for the next value to its parent (or make it the root).
   */
  private JSONNode add(JSONNode.Kind kind, String value) {
    JSONNode node = new JSONNode(kind, m_name, value);
    m_name = null;
    if (m_open.isEmpty()) {
      m_root = node;
    } else {
      m_open.peek().add(node);
    }
    return node;
  }

  @Override
  public JSONHandler startObject() throws IOException {
    m_open.push(add(JSONNode.Kind.OBJECT, null));
    return this;
  }

  @Override
  public JSONHandler endObject() throws IOException {
    m_open.pop();
    return this;
  }

  @Override
  public JSONHandler startArray() throws IOException {
    m_open.push(add(JSONNode.Kind.ARRAY, null));
    return this;
  }

  @Override
  public JSONHandler endArray() throws IOException {
    m_open.pop();
    return this;
  }

  @Override
  public JSONHandler name(String s) throws IOException {
    m_name = s;
    return this;
  }

  @Override
  public JSONHandler stringValue(String s) throws IOException {
    add(JSONNode.Kind.STRING, s);
    return this;
  }

  @Override
  public JSONHandler stringValue(char s[]) throws IOException {
    return stringValue(new String(s));
  }

  @Override
  public JSONHandler numberValue(String n) throws IOException {
    add(JSONNode.Kind.NUMBER, n);
    return this;
  }

  @Override
  public JSONHandler booleanValue(boolean b) throws IOException {
    add(JSONNode.Kind.BOOLEAN, JSONUtils.toJSON(b));
    return this;
  }

  @Override
  public JSONHandler nullValue() throws IOException {
    add(JSONNode.Kind.NULL, JSONUtils.NULL);
    return this;
  }
}
