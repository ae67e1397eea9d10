/*
 * Builds hash codes by folding values into a seed, null-safe, with enums hashed by name so that the
 * result does not change from run to run.
 */
package t8ph.jcce.util;

import java.util.Collection;

/**
 * Static helpers for {@code hashCode} implementations.
 */
public final class HashCodeUtil
{
  private static final int PRIME = 31;

  private HashCodeUtil()
  {
  }

  /**
   * Folds a value into the seed. {@code null} counts as 0, an enum by its name, a collection by
   * its elements in order, anything else by its own {@code hashCode}.
   *
   * @param fiSeed The hash so far.
   * @param foValue The value; may be {@code null}.
   * @return The new hash.
   */
  public static int hash(final int fiSeed, final Object foValue)
  {
    int liResult = PRIME * fiSeed;
    if (foValue instanceof Enum)
    {
      liResult += ((Enum<?>)foValue).name().hashCode();
    }
    else if (foValue instanceof Collection)
    {
      int liElements = 1;
      for (final Object loElement : (Collection<?>)foValue)
      {
        liElements = hash(liElements, loElement);
      }
      liResult += liElements;
    }
    else if (foValue != null)
    {
      liResult += foValue.hashCode();
    }
    return liResult;
  }

  /**
   * Folds the elements of a collection into the seed, in a way that ignores their order.
   *
   * @param fiSeed The hash so far.
   * @param fcValues The elements; may be {@code null}.
   * @return The new hash.
   */
  public static int hashIgnoreOrder(final int fiSeed, final Collection<?> fcValues)
  {
    int liSum = 0;
    if (fcValues != null)
    {
      for (final Object loElement : fcValues)
      {
        liSum += hash(0, loElement);
      }
    }
    return PRIME * fiSeed + liSum;
  }
}
