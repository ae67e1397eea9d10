/*
 * How many times a child element may occur, with its XML spelling and a test of a count.
 */
package t8ph.jcce.enumerations;

import t8ph.jcce.xml.XMLEnum;

/**
 * Allowed number of occurrences.
 */
public enum Cardinality
    implements XMLEnum<Cardinality>
{
    /**
     * Exactly one.
     */
    ONE("1", 1, 1),
    /**
     * At most one.
     */
    ZEROORONE("0..1", 0, 1),
    /**
     * Any number.
     */
    ZEROORMORE("0..*", 0, Integer.MAX_VALUE),
    /**
     * At least one.
     */
    ONEORMORE("1..*", 1, Integer.MAX_VALUE);

    private final String m_xml;
    private final int m_min;
    private final int m_max;

    private Cardinality(String strXml, int nMin, int nMax)
    {
        m_xml = strXml;
        m_min = nMin;
        m_max = nMax;
    }

    /**
     * @param count The number of occurrences found.
     * @return {@code true} if the count is allowed.
     */
    public boolean evaluate(int count)
    {
        return (count >= m_min) && (count <= m_max);
    }

    @Override
    public String toXml()
    {
        return m_xml;
    }

    @Override
    public Cardinality fromXml(String strValue)
    {
        for (Cardinality value : values())
        {
            if (value.m_xml.equals(strValue))
            {
                return value;
            }
        }
        return this;
    }

    @Override
    public Cardinality[] enumValues()
    {
        return values();
    }
}
