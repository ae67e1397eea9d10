/*
 * The JSONSerializerBase that writes its text to a Writer.
 */
package t8ph.jcce.json;

import java.io.IOException;
import java.io.Writer;

/**
 * Serializes JSON events to a {@link Writer}.
 */
public class JSONSerializer extends JSONSerializerBase {
  private final Writer m_writer;

  /**
   * @param writer the writer receiving the JSON text.
   */
  public JSONSerializer(Writer writer) {
    m_writer = writer;
  }

  @Override
  public void write(String s) throws IOException {
    m_writer.write(s);
  }

  @Override
  public void write(char c) throws IOException {
    m_writer.write(c);
  }
}
