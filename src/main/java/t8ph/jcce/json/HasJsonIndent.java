/*
 * Indentation settings for JSON output, read by JSONSerializerBase.setIndent(HasJsonIndent).
 */
package t8ph.jcce.json;

/**
 * Provides whether and how JSON output is indented.
 */
public interface HasJsonIndent {
  /**
   * @return <code>true</code> to indent the output.
   */
  boolean isJsonIndent();

  /**
   * @return the whitespace of one indentation level, or <code>null</code> for the default.
   */
  String getJsonWhitespace();
}
