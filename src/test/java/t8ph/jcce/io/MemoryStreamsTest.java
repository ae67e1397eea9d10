/*
 * The in-memory streams.
 */
package t8ph.jcce.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Checks the in-memory streams: MemoryOutputStream growth, mark, reset, truncation and wiping; the
 * fixed-size stream's overflow and hand-over of its array; MemoryInputStream reading a window of
 * an array; and StringBuilderWriter appending to a builder. Growth and wiping are checked on the
 * buffer field m_buf itself, not only through size().
 */
class MemoryStreamsTest
{
  private static byte[] ascii(String s)
  {
    return s.getBytes(StandardCharsets.US_ASCII);
  }

  @Test
  void memoryOutputStreamGrowsMarksResetsAndTruncates() throws IOException
  {
    // Starting at capacity 2, three bytes are needed; doubling to 4 is enough, so the buffer
    // becomes 4.
    MemoryOutputStream out = new MemoryOutputStream(2);
    out.write(ascii("abc"));
    // Doubles when that is enough, else grows to exactly the size needed.
    assertEquals(4, out.m_buf.length);
    out.write(ascii("defghijklm"));
    // Now 3 + 10 = 13 bytes are needed and doubling 4 gives only 8, so the buffer becomes exactly
    // 13.
    assertEquals(13, out.m_buf.length);
    assertEquals("abcdefghijklm", out.toString(StandardCharsets.US_ASCII));

    out.truncate(3);
    // The mark is taken at position 3, so the reset after writing 'X' drops that byte again.
    out.mark();
    out.write('X');
    assertEquals(4, out.position());
    out.reset();
    assertArrayEquals(ascii("abc"), out.toByteArray());
    // The mark is used once; a second reset empties the stream.
    out.reset();
    assertTrue(out.isEmpty());

    out.write(ascii("hello world"));
    out.truncate(5);
    ByteArrayOutputStream copy = new ByteArrayOutputStream();
    out.writeTo(copy);
    assertEquals("hello", copy.toString(StandardCharsets.US_ASCII));
    // Truncating above the size grows the buffer to 100 but keeps the size at 5; a negative length
    // empties the stream, and a length beyond the int range throws.
    out.truncate(100);
    assertEquals(100, out.m_buf.length);
    assertEquals(5, out.size());
    out.truncate(-1);
    assertEquals(0, out.size());
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> out.truncate(Integer.MAX_VALUE + 1L));
  }

  @Test
  void secureClearWipesTheWholeBuffer() throws IOException
  {
    MemoryOutputStream out = new MemoryOutputStream();
    out.write(ascii("secret"));
    out.truncate(2);
    // The bytes of "secret" past size 2 are zeroed as well, while the size itself stays 2.
    out.secureClear();
    assertEquals(2, out.size());
    for (byte b : out.m_buf)
    {
      assertEquals(0, b);
    }
  }

  @Test
  void fixedSizeStreamRefusesOverflowAndHandsOverItsBufferOnce() throws IOException
  {
    FixedSizeMemoryOutputStream out = new FixedSizeMemoryOutputStream(4);
    out.write(ascii("abc"));
    // The array is handed over only once all 4 bytes are written, and a fifth byte throws
    // EOFException.
    assertThrows(IllegalStateException.class, out::toByteArray);
    out.write('d');
    assertThrows(EOFException.class, () -> out.write('e'));
    byte[] full = out.toByteArray();
    assertArrayEquals(ascii("abcd"), full);
    // After the hand-over the stream is empty, so a second call returns an empty array.
    assertEquals(0, out.toByteArray().length);
    // The next write gets a fresh array, so the handed-over one is left alone.
    out.write(ascii("wxyz"));
    assertArrayEquals(ascii("abcd"), full);
    assertArrayEquals(ascii("wxyz"), out.toByteArray());
  }

  @Test
  void memoryInputStreamReadsItsWindow() throws IOException
  {
    // Offset 2 and length 5 give the window "23456"; positions count from the window start, so
    // after reading '2' the mark is at 1.
    MemoryInputStream in = new MemoryInputStream(ascii("0123456789"), 2, 5);
    assertEquals('2', in.read());
    in.mark();
    assertEquals(2, in.skip(2));
    assertEquals('5', in.read());
    in.reset();
    assertEquals(1, in.position());
    byte[] b = new byte[10];
    // Only "3456" remains from the mark, so a request for 10 bytes returns 4.
    assertEquals(4, in.read(b, 0, 10));
    assertEquals("3456", new String(b, 0, 4, StandardCharsets.US_ASCII));
    assertEquals(-1, in.read());
    assertEquals(-1, in.read(b, 0, 1));
    assertEquals(0, in.available());
    // Without a mark, reset keeps the position.
    in.reset();
    assertEquals(5, in.position());

    // Offset 7 leaves 3 bytes, so the length of 100 is cut and skip returns 3; an offset past the
    // end or a null array gives an empty stream.
    MemoryInputStream tail = new MemoryInputStream(ascii("0123456789"), 7, 100);
    assertEquals(3, tail.skip(100));
    assertTrue(new MemoryInputStream(ascii("01"), 5, 1).isEmpty());
    assertTrue(new MemoryInputStream(null).isEmpty());
  }

  @Test
  void stringBuilderWriterAppendsToTheGivenBuilder() throws IOException
  {
    StringBuilder sb = new StringBuilder("x");
    // The writer appends after the builder's existing "x" rather than replacing it.
    try (StringBuilderWriter w = new StringBuilderWriter(sb))
    {
      w.write("yz");
      // A length that overruns the array is cut at its end; an offset past it writes nothing.
      w.write(new char[] {'a', 'b', 'c', 'd', 'e'}, 3, 10);
      w.write(new char[] {'a'}, 1, 1);
      w.write((char[])null, 0, 1);
    }
    assertEquals("xyzde", sb.toString());
    assertThrows(IllegalArgumentException.class, () -> new StringBuilderWriter(null));
  }
}
