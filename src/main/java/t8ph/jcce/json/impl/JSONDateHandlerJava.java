/*
 * The default JSONDateHandler of JSONUtils: ISO 8601 instants in UTC through java.time, e.g.
 * "2024-05-06T07:08:09.123Z".
 */
package t8ph.jcce.json.impl;

import java.text.ParseException;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

import t8ph.jcce.json.JSONDateHandler;

/**
 * Formats and parses dates as ISO 8601 text in UTC.
 */
public class JSONDateHandlerJava implements JSONDateHandler {
  @Override
  public String format(Date date) {
    return DateTimeFormatter.ISO_INSTANT.format(date.toInstant());
  }

  @Override
  public Date parse(String text) throws ParseException {
    try {
      return Date.from(Instant.parse(text));
    } catch (DateTimeParseException e) {
      ParseException pe = new ParseException(e.getMessage(), e.getErrorIndex());
      pe.initCause(e);
      throw pe;
    }
  }
}
