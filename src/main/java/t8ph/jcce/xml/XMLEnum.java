/*
 * The contract of an enum written to and read from XML by its own spelling. fromXml is asked of
 * any constant and falls back to that constant itself when the spelling is unknown, which is how
 * AttrDefEnum tells a known spelling from an unknown one.
 */
package t8ph.jcce.xml;

/**
 * An enumeration with an XML spelling for each constant.
 *
 * @param <T> The enumeration type.
 */
public interface XMLEnum<T>
{
    /**
     * @return The XML spelling of this constant.
     */
    String toXml();

    /**
     * @param strValue The XML spelling.
     * @return The constant spelled so, or this very constant when none is.
     */
    T fromXml(String strValue);

    /**
     * @return All constants of the enumeration.
     */
    T[] enumValues();
}
