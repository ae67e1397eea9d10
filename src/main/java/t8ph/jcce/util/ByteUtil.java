/*
 * Byte constants.
 */
package t8ph.jcce.util;

/**
 * Static helpers for bytes.
 */
public final class ByteUtil
{
  /**
   * The shared empty byte array.
   */
  public static final byte[] EMPTY_ARRAY = new byte[0];

  private ByteUtil()
  {
  }
}
