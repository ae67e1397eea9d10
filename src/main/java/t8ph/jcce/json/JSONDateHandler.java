/*
 * Converts dates to and from the text JSONUtils writes as a JSON string value.
 */
package t8ph.jcce.json;

import java.text.ParseException;
import java.util.Date;

/**
 * Formats and parses dates in JSON values.
 */
public interface JSONDateHandler {
  /**
   * @param date the date.
   * @return the date as text.
   */
  String format(Date date);

  /**
   * @param text the text written by {@link #format(Date)}.
   * @return the date.
   * @throws ParseException if the text is not a date.
   */
  Date parse(String text) throws ParseException;
}
