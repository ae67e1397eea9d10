/*
 * Creates JSONParser instances over a Reader or a byte stream in a given charset.
 */
package t8ph.jcce.json;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Factory of {@link JSONParser}s.
 */
public class JSONParserFactory {
  /**
   * @return a new factory.
   */
  public static JSONParserFactory newInstance() {
    return new JSONParserFactory();
  }

  /**
   * @param reader the source of the JSON text; it is not closed by the parser.
   * @return a parser reading from the reader.
   */
  public JSONParser newParser(Reader reader) {
    return new JSONParser(reader);
  }

  /**
   * @param in the source of the JSON text; it is not closed by the parser.
   * @param charset the encoding of the stream.
   * @return a parser reading from the stream.
   */
  public JSONParser newParser(InputStream in, Charset charset) {
    return new JSONParser(new InputStreamReader(in, charset));
  }
}
