/*
 * Null-safe object equality.
 */
package t8ph.jcce.util;

import java.util.Objects;

/**
 * Static helpers for objects.
 */
public final class ObjectUtil
{
  private ObjectUtil()
  {
  }

  /**
   * @return {@code true} if both objects are {@code null} or equal.
   */
  public static boolean areReferencesEqual(final Object fo1, final Object fo2)
  {
    return Objects.equals(fo1, fo2);
  }
}
