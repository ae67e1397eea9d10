/*
 * Array helpers for secret material: emptiness and prefix tests on characters, UTF-8 decoding of
 * bytes to characters without an intermediate String, and overwriting arrays before they are
 * dropped.
 */
package t8ph.jcce.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Arrays;

/**
 * Static helpers for arrays.
 */
public final class ArrayUtil
{
  private ArrayUtil()
  {
  }

  /**
   * @return {@code true} if the array is {@code null} or has no elements.
   */
  public static boolean isEmpty(final char[] fcValues)
  {
    return (fcValues == null) || (fcValues.length == 0);
  }

  /**
   * @return {@code true} if the characters begin with the prefix.
   */
  public static boolean startsWith(final char[] fcValues, final String fsPrefix)
  {
    if ((fcValues == null) || (fsPrefix == null) || (fcValues.length < fsPrefix.length()))
    {
      return false;
    }
    for (int i = 0; i < fsPrefix.length(); ++i)
    {
      if (fcValues[i] != fsPrefix.charAt(i))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Decodes UTF-8 bytes to characters; the decoder's working buffer is cleared.
   *
   * @param fbValues The UTF-8 bytes.
   * @return The characters.
   */
  public static char[] toCharArray(final byte[] fbValues)
  {
    final CharBuffer loChars = StringUtil.UTF_8.decode(ByteBuffer.wrap(fbValues));
    final char[] lcResult = Arrays.copyOfRange(loChars.array(), loChars.position(), loChars.limit());
    secureClear(loChars.array());
    return lcResult;
  }

  /**
   * Overwrites every byte with 0; {@code null} is ignored.
   */
  public static void secureClear(final byte[] fbValues)
  {
    if (fbValues != null)
    {
      Arrays.fill(fbValues, (byte)0);
    }
  }

  /**
   * Overwrites every character with 0; {@code null} is ignored.
   */
  public static void secureClear(final char[] fcValues)
  {
    if (fcValues != null)
    {
      Arrays.fill(fcValues, '\0');
    }
  }
}
