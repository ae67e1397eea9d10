/*
 * A streaming parser of RFC 8259 JSON. It reads the text once, character by character, and calls
 * its handler for every structure, name and value in document order: strings unescaped, numbers
 * as their text. The root may be any value, and only whitespace may follow it. Every fault ends in
 * a JSONParseException: malformed text names the line and column where it was found, and a read
 * error or a handler's IOException is kept as the cause.
 */
package t8ph.jcce.json;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Pattern;

/**
 * Parses JSON text from a reader and reports it to a {@link JSONHandler}.
 */
public class JSONParser {
  /**
   * The grammar of a JSON number.
   */
  public static final Pattern NUMBER_PATTERN = Pattern.compile("-?(?:0|[1-9][0-9]*)(?:\\.[0-9]+)?(?:[eE][+-]?[0-9]+)?");

  private static final int EOF = -1;

  private final Reader m_reader;

  private JSONHandler m_handler;

  /**
   * A character looked at but not yet consumed, or -2 for none.
   */
  private int m_peeked = -2;

  /**
   * Line and column of the last consumed character (column 0 before the first one of a line).
   */
  private int m_line = 1;
  private int m_column = 0;
  private boolean m_newLine = false;

  /**
   * Create a parser; see {@link JSONParserFactory}.
   *
   * @param reader the source of the JSON text.
   */
  JSONParser(Reader reader) {
    m_reader = reader;
  }

  /**
   * Set the handler that receives the document.
   *
   * @param handler the handler.
   */
  public void setHandler(JSONHandler handler) {
    m_handler = handler;
  }

  /**
   * Parse the whole text as one JSON document.
   *
   * @throws JSONParseException if the text is not valid JSON, it cannot be read or the handler
   *     fails (the cause is kept).
   */
  public void parse() throws JSONParseException {
    try {
      // true marks an open object, false an open array
      Deque<Boolean> open = new ArrayDeque<>();
      // opened: the innermost object or array was just started, so no comma precedes its first item
      boolean opened = value(skipWhitespace(), open);
      while (!open.isEmpty()) {
        boolean inObject = open.peek();
        char end = inObject ? '}' : ']';
        int c = skipWhitespace();
        if (c == end) {
          open.pop();
          if (inObject) {
            m_handler.endObject();
          } else {
            m_handler.endArray();
          }
          opened = false;
          continue;
        }
        if (!opened) {
          if (c != ',') {
            throw error("Expected ',' or '" + end + "' but found " + describe(c));
          }
          c = skipWhitespace();
        }
        if (inObject) {
          if (c != '"') {
            throw error("Expected a member name but found " + describe(c));
          }
          m_handler.name(string());
          c = skipWhitespace();
          if (c != ':') {
            throw error("Expected ':' after a member name but found " + describe(c));
          }
          c = skipWhitespace();
        }
        opened = value(c, open);
      }
      int c = skipWhitespace();
      if (c != EOF) {
        throw error("Unexpected " + describe(c) + " after the root value");
      }
    } catch (IOException e) {
      throw error("Failed with " + e, e);
    }
  }

  /**
   * Read the value that starts with the given character. An object or array is only opened.
   *
   * @return <code>true</code> if an object or array was opened.
   */
  private boolean value(int c, Deque<Boolean> open) throws IOException, JSONParseException {
    switch (c) {
    case '{':
      m_handler.startObject();
      open.push(Boolean.TRUE);
      return true;
    case '[':
      m_handler.startArray();
      open.push(Boolean.FALSE);
      return true;
    case '"':
      m_handler.stringValue(string());
      return false;
    case 't':
      literal(JSONUtils.TRUE);
      m_handler.booleanValue(true);
      return false;
    case 'f':
      literal(JSONUtils.FALSE);
      m_handler.booleanValue(false);
      return false;
    case 'n':
      literal(JSONUtils.NULL);
      m_handler.nullValue();
      return false;
    default:
      if (c == '-' || (c >= '0' && c <= '9')) {
        m_handler.numberValue(number(c));
        return false;
      }
      throw error("Expected a value but found " + describe(c));
    }
  }

  /**
   * Read a string after its opening quote, up to and including the closing quote.
   */
  private String string() throws IOException, JSONParseException {
    StringBuilder sb = new StringBuilder();
    for (int c = read(); c != '"'; c = read()) {
      if (c == EOF) {
        throw error("Unclosed string");
      } else if (c < 0x20) {
        throw error("Unescaped control character in a string");
      } else if (c == '\\') {
        c = read();
        switch (c) {
        case '"':
        case '\\':
        case '/':
          break;
        case 'b':
          c = '\b';
          break;
        case 'f':
          c = '\f';
          break;
        case 'n':
          c = '\n';
          break;
        case 'r':
          c = '\r';
          break;
        case 't':
          c = '\t';
          break;
        case 'u':
          // a surrogate pair arrives as two escapes and is appended as its two chars
          int code = 0;
          for (int i = 0; i < 4; i++) {
            int digit = Character.digit(read(), 16);
            if (digit < 0) {
              throw error("Expected four hexadecimal digits after \\u");
            }
            code = (code << 4) | digit;
          }
          c = code;
          break;
        default:
          throw error("Invalid escape sequence \\" + (c == EOF ? "" : String.valueOf((char) c)));
        }
      }
      sb.append((char) c);
    }
    return sb.toString();
  }

  /**
   * Read a number starting with the given character; its text must match {@link #NUMBER_PATTERN}.
   */
  private String number(int first) throws IOException, JSONParseException {
    StringBuilder sb = new StringBuilder().append((char) first);
    for (int c = peek(); (c >= '0' && c <= '9') || c == '.' || c == 'e' || c == 'E' || c == '+' || c == '-'; c = peek()) {
      sb.append((char) read());
    }
    String text = sb.toString();
    if (!NUMBER_PATTERN.matcher(text).matches()) {
      throw error("Invalid number " + text);
    }
    return text;
  }

  /**
   * Read the rest of a literal whose first character was read.
   */
  private void literal(String expected) throws IOException, JSONParseException {
    for (int i = 1; i < expected.length(); i++) {
      if (read() != expected.charAt(i)) {
        throw error("Invalid literal, expected " + expected);
      }
    }
  }

  /**
   * @return the next character that is not whitespace, or EOF.
   */
  private int skipWhitespace() throws IOException {
    int c;
    do {
      c = read();
    } while (c == ' ' || c == '\t' || c == '\n' || c == '\r');
    return c;
  }

  private int peek() throws IOException {
    if (m_peeked == -2) {
      m_peeked = m_reader.read();
    }
    return m_peeked;
  }

  private int read() throws IOException {
    int c = peek();
    m_peeked = -2;
    if (m_newLine) {
      m_line++;
      m_column = 0;
    }
    m_newLine = c == '\n';
    m_column++;
    return c;
  }

  private static String describe(int c) {
    return c == EOF ? "the end of the text" : "'" + (char) c + "'";
  }

  private JSONParseException error(String message) {
    return error(message, null);
  }

  private JSONParseException error(String message, Throwable cause) {
    return new JSONParseException(message + " at line " + m_line + ", column " + m_column, cause);
  }
}
