/*
 * Percent-encoding and decoding of URI text, and Query.
 */
package t8ph.jcce.uri;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

import org.junit.jupiter.api.Test;

/**
 * Checks PercentCodex through its string, char-array and stream forms, strict and lenient
 * decoding, and form encoding. It also checks how Query keeps raw text and returns decoded text.
 * The stream helpers let the same inputs be compared against the string results.
 */
class UriCodingTest
{
  /**
   * Encoded output is plain ASCII, so the bytes are read back as US-ASCII.
   */
  private static String streamEncode(String s, boolean form) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PercentCodex.PCHAR_CODEX.encode(out, s, form);
    return out.toString(StandardCharsets.US_ASCII);
  }

  private static String streamDecode(String s, boolean form) throws IOException
  {
    // The decoding stream yields raw octets, which are taken as UTF-8 to rebuild the text.
    InputStream in = PercentCodex.getDecodingInputStream(new ByteArrayInputStream(s.getBytes(StandardCharsets.US_ASCII)), form);
    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
  }

  @Test
  void encodeAndDecodeRoundTrip() throws Exception
  {
    String text = "a b?é\uD83D\uDE00";
    String enc = PercentCodex.PCHAR_CODEX.encode(text);
    // Characters go out as UTF-8 octets: é is C3 A9, and the surrogate pair forms one code point
    // of four octets, F0 9F 98 80; space and "?" are escaped too.
    assertEquals("a%20b%3F%C3%A9%F0%9F%98%80", enc);
    assertEquals(text, PercentCodex.decodeStrict(enc));
    assertEquals(text, PercentCodex.decode(enc));
    assertEquals(text, new String(PercentCodex.decode(enc.toCharArray())));
    assertEquals(enc, streamEncode(text, false));
    // A single space is defined text and is encoded; the empty text gives nothing.
    assertEquals("%20", PercentCodex.PCHAR_CODEX.encode(" "));
    assertEquals("", PercentCodex.PCHAR_CODEX.encode(""));
    // A slash inside a path segment is encoded, so the segment stays one.
    assertEquals("a%2Fb", PercentCodex.PCHAR_CODEX.encode("a/b"));
  }

  @Test
  void highSurrogateBeforeNonLowSurrogateIsEncodedAlone() throws Exception
  {
    // U+D800 is not followed by a low surrogate, so each char gets its own three-octet form.
    String expected = "%ED%A0%80%EE%80%80";
    assertEquals(expected, PercentCodex.PCHAR_CODEX.encode("\uD800\uE000"));
    assertEquals(expected, streamEncode("\uD800\uE000", false));
  }

  @Test
  void strictDecodeRefusesBadEscapesLenientKeepsThem()
  {
    ParseException e = assertThrows(ParseException.class, () -> PercentCodex.decodeStrict("ab%zz"));
    // Offset 2 is the index of the "%" that starts the bad escape.
    assertEquals(2, e.getErrorOffset());
    // A UTF-8 lead octet without its continuation escape.
    assertEquals(0, assertThrows(ParseException.class, () -> PercentCodex.decodeStrict("%C3x")).getErrorOffset());
    // Lenient decoding leaves undecodable escapes as text, including a "%" at the very end.
    assertEquals("ab%zz", PercentCodex.decode("ab%zz"));
    assertEquals("%C3x", PercentCodex.decode("%C3x"));
    assertEquals("50%", PercentCodex.decode("50%"));
    assertEquals("a%zzb", new String(PercentCodex.decode("a%zzb".toCharArray())));
  }

  @Test
  void streamFormsHandleFormEncoding() throws IOException
  {
    // In form mode a space becomes "+", a lone LF becomes CR LF, a CR LF stays one pair and a lone
    // CR stays "%0D"; without form mode LF is just "%0A".
    assertEquals("a+b%0D%0Ac%0D%0Ad%0De", streamEncode("a b\nc\r\nd\re", true));
    assertEquals("a%20b%0A", streamEncode("a b\n", false));
    // Form decoding turns "+" into a space while "%2B" gives a literal "+"; outside form mode "+"
    // stays as it is.
    assertEquals("a b+A é", streamDecode("a+b%2B%41%20%C3%A9", true));
    assertEquals("a+b", streamDecode("a+b", false));
    // The stream reports a short or non-hex escape as an IOException instead of keeping it.
    assertThrows(IOException.class, () -> streamDecode("%4", false));
    assertThrows(IOException.class, () -> streamDecode("%zz", false));
  }

  @Test
  void queryKeepsRawTextAndReencodesDecodedText()
  {
    // toString keeps the text as given while getQuery decodes it; equality and the hash use the
    // decoded text, so "%7e" and "~" match.
    Query q = new Query("a=b%20c&d=%7e");
    assertEquals("a=b c&d=~", q.getQuery());
    assertEquals("a=b%20c&d=%7e", q.toString());
    assertEquals(q, new Query("a=b c&d=~"));
    assertEquals(q.hashCode(), new Query("a=b c&d=~").hashCode());

    q.setQuery("x y/?#é");
    // Text set in decoded form is encoded for toString: space, "#" and é are escaped but "/" and
    // "?" stay, unlike the path-segment codex, which escapes "/".
    assertEquals("x%20y/?%23%C3%A9", q.toString());
    assertEquals("x%20y/?%23%C3%A9", q.copyOf().toString());
    assertFalse(q.isEmpty());
    assertTrue(new Query("").isEmpty());
    assertEquals("", new Query().toString());
  }
}
