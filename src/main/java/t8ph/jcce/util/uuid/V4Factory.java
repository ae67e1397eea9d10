/*
 * Builds a version 4 UUID from 16 random bytes, overwriting only the version and variant bits.
 */
package t8ph.jcce.util.uuid;

import t8ph.jcce.exception.CoreLimitExceededException;
import t8ph.jcce.util.RandomUtil;

/**
 * Factory for RFC version 4 (random) compliant UUIDs.
 */
class V4Factory extends UUIDFactory
{
  private static final byte VERSION = 4;

  public UUIDVersion getVersion()
  {
    return UUIDVersion.V4;
  }

  public byte[] newUUID()
    throws CoreLimitExceededException
  {
    byte[] ret = RandomUtil.generateRandomByteArray(16);
    // The top nibble of byte 6 becomes 4.
    ret[6] = (byte)(ret[6] & 0xf | 0x40);
    // The top two bits of byte 8 become 10.
    ret[8] = (byte)(ret[8] & 0x3f | 0x80);
    return ret;
  }
}
