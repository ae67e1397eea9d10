/*
 * Null-safe object equality.
 */
package t8ph.jcce.util;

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
    return (fo1 == null) ? (fo2 == null) : fo1.equals(fo2);
  }
}
