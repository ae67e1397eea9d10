/*
 * Null-tolerant collection helpers: emptiness, copying, order-sensitive and order-free equality,
 * fixed collections from arrays, and lookup by id.
 */
package t8ph.jcce.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import t8ph.jcce.interfaces.base.HasId;

/**
 * Static helpers for collections.
 */
public final class CollectionUtil
{
  private CollectionUtil()
  {
  }

  /**
   * @return {@code true} if the collection is {@code null} or has no elements.
   */
  public static boolean isEmpty(final Collection<?> fcValues)
  {
    return (fcValues == null) || fcValues.isEmpty();
  }

  /**
   * @param fcValues The elements; may be {@code null}.
   * @return A new {@code ArrayList} with the elements; empty for {@code null}.
   */
  public static <T> ArrayList<T> assignArrayListNoNull(final Collection<? extends T> fcValues)
  {
    return (fcValues != null) ? new ArrayList<T>(fcValues) : new ArrayList<T>();
  }

  /**
   * Replaces the contents of the destination with the elements of the source ({@code null}
   * leaves it empty).
   */
  public static <T> void copy(final Collection<T> fcDest, final Collection<? extends T> fcSource)
  {
    fcDest.clear();
    if (fcSource != null)
    {
      fcDest.addAll(fcSource);
    }
  }

  /**
   * @return {@code true} if both lists are {@code null} or hold equal elements in the same order.
   */
  public static boolean equals(final List<?> flList1, final List<?> flList2)
  {
    return Objects.equals(flList1, flList2);
  }

  /**
   * @return {@code true} if both collections are {@code null} or hold the same elements, each as
   *  often, in any order.
   */
  public static boolean equalsIgnoreOrder(final Collection<?> fcValues1, final Collection<?> fcValues2)
  {
    if ((fcValues1 == null) || (fcValues2 == null))
    {
      return fcValues1 == fcValues2;
    }
    if (fcValues1.size() != fcValues2.size())
    {
      return false;
    }
    final List<Object> llRest = new ArrayList<Object>(fcValues2);
    for (final Object loValue : fcValues1)
    {
      if (!llRest.remove(loValue))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * @return An unmodifiable collection of a copy of the array's elements.
   */
  public static <T> Collection<T> finalCollection(final T[] faValues)
  {
    return Collections.unmodifiableList(Arrays.asList(faValues.clone()));
  }

  /**
   * @param fsId The id looked for.
   * @param fcValues The candidates; may be {@code null}.
   * @return The first element whose id equals the given one, or {@code null}.
   */
  public static <T extends HasId> T findById(final String fsId, final Collection<? extends T> fcValues)
  {
    if (fcValues != null)
    {
      for (final T loValue : fcValues)
      {
        if ((loValue != null) && StringUtil.areReferencesEqual(fsId, loValue.getId()))
        {
          return loValue;
        }
      }
    }
    return null;
  }

  /**
   * @param fiEntries The number of entries a hash map or set is to hold.
   * @return An initial capacity that holds them without rehashing at the default load factor.
   */
  public static int getHashInitialCapacity(final int fiEntries)
  {
    return (int)(fiEntries / 0.75f) + 1;
  }
}
