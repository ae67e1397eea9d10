/*
 * String helpers shared by the library: null-safe tests and comparisons, UTF-8 conversion, and the
 * text rendering used by the buildString methods. Rendering is one line per labelled value,
 * "label: value", each line indented by one space per level and ended by a line feed; a nested
 * HasBuildString or collection is written below its label, one level deeper.
 */
package t8ph.jcce.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Objects;

import t8ph.jcce.enumerations.TernaryValue;
import t8ph.jcce.interfaces.base.HasBuildString;
import t8ph.jcce.xml.XMLEnum;

/**
 * Static helpers for strings and for text rendering.
 */
public final class StringUtil
{
  /**
   * The UTF-8 character set.
   */
  public static final Charset UTF_8 = StandardCharsets.UTF_8;

  private StringUtil()
  {
  }

  /**
   * @param fsText The text; may be {@code null}.
   * @return The UTF-8 bytes of the text, or {@code null} for {@code null}.
   */
  public static byte[] toUTF8Bytes(final String fsText)
  {
    return (fsText != null) ? fsText.getBytes(UTF_8) : null;
  }

  /**
   * @param fsText The text; may be {@code null}.
   * @return {@code true} if the text is neither {@code null} nor empty (a space is defined).
   */
  public static boolean isDefined(final CharSequence fsText)
  {
    return (fsText != null) && (fsText.length() > 0);
  }

  /**
   * @param fsText The text; may be {@code null}.
   * @return The text, or {@code null} when it is empty.
   */
  public static String notEmpty(final String fsText)
  {
    return isDefined(fsText) ? fsText : null;
  }

  /**
   * @return {@code true} if both strings are {@code null} or equal.
   */
  public static boolean areReferencesEqual(final String fs1, final String fs2)
  {
    return Objects.equals(fs1, fs2);
  }

  /**
   * Compares two strings; {@code null} sorts before any string.
   *
   * @return 0 when equal, negative when the first is less, positive when it is greater.
   */
  public static int compareReferences(final String fs1, final String fs2)
  {
    if (fs1 == null)
    {
      return (fs2 == null) ? 0 : -1;
    }
    return (fs2 == null) ? 1 : fs1.compareTo(fs2);
  }

  /**
   * @param fsText The text; may be {@code null}.
   * @param fcChars The characters looked for.
   * @return {@code true} if the text contains at least one of the characters.
   */
  public static boolean containsAnyOf(final String fsText, final char[] fcChars)
  {
    if ((fsText != null) && (fcChars != null))
    {
      for (final char lc : fcChars)
      {
        if (fsText.indexOf(lc) >= 0)
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @param fiCount The number of spaces.
   * @return A string of that many spaces (empty for 0 or less).
   */
  public static String getSpaces(final int fiCount)
  {
    return (fiCount > 0) ? " ".repeat(fiCount) : "";
  }

  /**
   * @param fiLevel The indentation level.
   * @return The indentation of that level: one space per level.
   */
  public static String getIndent(final int fiLevel)
  {
    return getSpaces(fiLevel);
  }

  /**
   * Appends a label line: the indentation, the label, a colon and a line feed.
   */
  public static StringBuilder label(final StringBuilder foBuilder, final String fsLabel, final int fiLevel)
  {
    return foBuilder.append(getIndent(fiLevel)).append(fsLabel).append(":\n");
  }

  /**
   * Appends the text; every line after the first is indented to the given level.
   */
  public static StringBuilder appendWithIndent(final StringBuilder foBuilder, final String fsText, final int fiLevel)
  {
    if (fsText != null)
    {
      foBuilder.append(fsText.replace("\n", "\n" + getIndent(fiLevel)));
    }
    return foBuilder;
  }

  /**
   * @param fcStrings The strings; may be {@code null}.
   * @return The strings joined by ", ", e.g. "a, b"; empty for {@code null}.
   */
  public static String toSingleString(final Collection<? extends String> fcStrings)
  {
    return (fcStrings != null) ? String.join(", ", fcStrings) : "";
  }

  /**
   * Appends a header line with the simple class name of the object.
   */
  public static StringBuilder toStringSimpleClass(final StringBuilder foBuilder, final Object foObject, final int fiLevel)
  {
    return label(foBuilder, foObject.getClass().getSimpleName(), fiLevel);
  }

  /**
   * @param fsValue The text; may be {@code null}.
   * @param feFallback The value returned for anything other than "true" or "false".
   * @return TRUE for "true", FALSE for "false" (any case), else the fallback.
   */
  public static TernaryValue validBoolean(final String fsValue, final TernaryValue feFallback)
  {
    if ("true".equalsIgnoreCase(fsValue))
    {
      return TernaryValue.TRUE;
    }
    if ("false".equalsIgnoreCase(fsValue))
    {
      return TernaryValue.FALSE;
    }
    return feFallback;
  }

  /**
   * Appends one line "label: value" at the given level.
   */
  public static StringBuilder toString(final StringBuilder foBuilder, final String fsLabel, final Object foValue,
      final int fiLevel)
  {
    return foBuilder.append(getIndent(fiLevel)).append(fsLabel).append(": ").append(foValue).append('\n');
  }

  /**
   * Appends one line "label: value" with the XML spelling of the value.
   */
  public static StringBuilder toString(final StringBuilder foBuilder, final String fsLabel, final XMLEnum<?> foValue,
      final int fiLevel)
  {
    return toString(foBuilder, fsLabel, (Object)((foValue != null) ? foValue.toXml() : null), fiLevel);
  }

  /**
   * Appends the label line, then the value's own text one level deeper.
   */
  public static StringBuilder toString(final StringBuilder foBuilder, final String fsLabel,
      final HasBuildString foValue, final int fiLevel)
  {
    if (foValue == null)
    {
      return toString(foBuilder, fsLabel, (Object)null, fiLevel);
    }
    label(foBuilder, fsLabel, fiLevel);
    return toString(foBuilder, foValue, fiLevel + 1);
  }

  /**
   * Appends the label line, then each element one level deeper.
   */
  public static StringBuilder toString(final StringBuilder foBuilder, final String fsLabel,
      final Collection<?> fcValues, final int fiLevel)
  {
    if (fcValues == null)
    {
      return toString(foBuilder, fsLabel, (Object)null, fiLevel);
    }
    label(foBuilder, fsLabel, fiLevel);
    return toString(foBuilder, fcValues, fiLevel + 1);
  }

  /**
   * Appends the object's own text at the given level, ending the last line.
   */
  public static StringBuilder toString(final StringBuilder foBuilder, final HasBuildString foValue, final int fiLevel)
  {
    foValue.buildString(foBuilder, fiLevel);
    if ((foBuilder.length() > 0) && (foBuilder.charAt(foBuilder.length() - 1) != '\n'))
    {
      foBuilder.append('\n');
    }
    return foBuilder;
  }

  /**
   * Appends each element at the given level: a HasBuildString by its own text, anything else as
   * one line.
   */
  public static StringBuilder toString(final StringBuilder foBuilder, final Collection<?> fcValues, final int fiLevel)
  {
    if (fcValues != null)
    {
      for (final Object loValue : fcValues)
      {
        if (loValue instanceof HasBuildString)
        {
          toString(foBuilder, (HasBuildString)loValue, fiLevel);
        }
        else
        {
          foBuilder.append(getIndent(fiLevel)).append(loValue).append('\n');
        }
      }
    }
    return foBuilder;
  }
}
