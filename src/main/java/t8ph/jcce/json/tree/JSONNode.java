/*
 * One node of the JSON tree that DOMProducer builds: an object, an array or a scalar, with the
 * member name it has in its parent object. It writes itself back out as JSON events.
 */
package t8ph.jcce.json.tree;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import t8ph.jcce.json.HasToJson;
import t8ph.jcce.json.JSONHandler;

/**
 * A node of a parsed JSON document.
 */
public class JSONNode implements HasToJson {
  /**
   * The kinds of JSON values.
   */
  public enum Kind {
    OBJECT, ARRAY, STRING, NUMBER, BOOLEAN, NULL
  }

  private final Kind m_kind;
  private final String m_name;
  private final String m_value;
  private final List<JSONNode> m_children = new ArrayList<>();

  /**
   * @param kind the kind of value.
   * @param name the member name, <code>null</code> outside an object.
   * @param value the scalar text, <code>null</code> for an object or array.
   */
  JSONNode(Kind kind, String name, String value) {
    m_kind = kind;
    m_name = name;
    m_value = value;
  }

  /**
   * @return the kind of value.
   */
  public Kind getKind() {
    return m_kind;
  }

  /**
   * @return the member name, <code>null</code> for the root and array elements.
   */
  public String getName() {
    return m_name;
  }

  /**
   * @return the scalar text: the unescaped string, the number text, "true", "false" or "null";
   *     <code>null</code> for an object or array.
   */
  public String getValue() {
    return m_value;
  }

  /**
   * @return the members or elements in document order; empty for a scalar.
   */
  public List<JSONNode> getChildren() {
    return Collections.unmodifiableList(m_children);
  }

  /**
   * @param child the next member or element.
   */
  void add(JSONNode child) {
    m_children.add(child);
  }

  @Override
  public void toJson(JSONHandler handler) throws IOException {
    if (m_name != null) {
      handler.name(m_name);
    }
    switch (m_kind) {
    case OBJECT:
      handler.startObject();
      childrenToJson(handler);
      handler.endObject();
      break;
    case ARRAY:
      handler.startArray();
      childrenToJson(handler);
      handler.endArray();
      break;
    case STRING:
      handler.stringValue(m_value);
      break;
    case NUMBER:
      handler.numberValue(m_value);
      break;
    case BOOLEAN:
      handler.booleanValue(Boolean.parseBoolean(m_value));
      break;
    default:
      handler.nullValue();
      break;
    }
  }

  private void childrenToJson(JSONHandler handler) throws IOException {
    for (JSONNode child : m_children) {
      child.toJson(handler);
    }
  }
}
