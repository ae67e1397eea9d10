/*
 * Random numbers from one shared SecureRandom.
 */
package t8ph.jcce.util;

import java.security.SecureRandom;

/**
 * Static helpers for secure random values.
 */
public final class RandomUtil
{
  private static final SecureRandom RANDOM = new SecureRandom();

  private RandomUtil()
  {
  }

  /**
   * @return A random int.
   */
  public static int generateRandomInt()
  {
    return RANDOM.nextInt();
  }

  /**
   * @param fiLength The number of bytes.
   * @return A new array of that many random bytes.
   */
  public static byte[] generateRandomByteArray(final int fiLength)
  {
    final byte[] lbResult = new byte[fiLength];
    RANDOM.nextBytes(lbResult);
    return lbResult;
  }
}
