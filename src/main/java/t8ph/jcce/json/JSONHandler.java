/*
 * The events of a JSON document in document order. A parser calls them while it reads, and a
 * serializer or a tree producer receives them; each returns the handler so calls can be chained.
 */
package t8ph.jcce.json;

import java.io.IOException;

/**
 * Receives the structures and values of a JSON document.
 */
public interface JSONHandler {
  /**
   * An object starts.
   *
   * @return this handler.
   * @throws IOException on errors.
   */
  JSONHandler startObject() throws IOException;

  /**
   * The current object ends.
   *
   * @return this handler.
   * @throws IOException on errors.
   */
  JSONHandler endObject() throws IOException;

  /**
   * An array starts.
   *
   * @return this handler.
   * @throws IOException on errors.
   */
  JSONHandler startArray() throws IOException;

  /**
   * The current array ends.
   *
   * @return this handler.
   * @throws IOException on errors.
   */
  JSONHandler endArray() throws IOException;

  /**
   * The name of the next member of the current object.
   *
   * @param s the member name (unescaped).
   * @return this handler.
   * @throws IOException on errors.
   */
  JSONHandler name(String s) throws IOException;

  /**
   * A string value.
   *
   * @param s the value (unescaped).
   * @return this handler.
   * @throws IOException on errors.
   */
  JSONHandler stringValue(String s) throws IOException;

  /**
   * A string value given as characters.
   *
   * @param s the value (unescaped).
   * @return this handler.
   * @throws IOException on errors.
   */
  JSONHandler stringValue(char s[]) throws IOException;

  /**
   * A number value.
   *
   * @param n the number as its JSON text.
   * @return this handler.
   * @throws IOException on errors.
   */
  JSONHandler numberValue(String n) throws IOException;

  /**
   * A boolean value.
   *
   * @param b the value.
   * @return this handler.
   * @throws IOException on errors.
   */
  JSONHandler booleanValue(boolean b) throws IOException;

  /**
   * A null value.
   *
   * @return this handler.
   * @throws IOException on errors.
   */
  JSONHandler nullValue() throws IOException;
}
