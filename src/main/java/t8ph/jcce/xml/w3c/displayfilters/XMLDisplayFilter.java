/*
 * Base for display filters that pair an element path with an alternate string, and test elements
 * against that path by delegating to XMLDisplayPath. The alternate value falls back to "**" when
 * omitted or null. The three subclasses shown build on this base, each adding a suffix to the path
 * text that names what they target. Equality requires the same runtime class, the same alternate
 * value and the same path.
 */
package t8ph.jcce.xml.w3c.displayfilters;

import org.w3c.dom.Element;

import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.ObjectUtil;
import t8ph.jcce.util.StringUtil;

public abstract class XMLDisplayFilter
{

    private static final String ALTERNATE_VALUE_DEFAULT = "**";

    private final XMLDisplayPath m_path;

    private final String         m_strAlternateValue;

    protected XMLDisplayFilter(final XMLDisplayPath path)
    {
        this(path, ALTERNATE_VALUE_DEFAULT);
    }

    protected XMLDisplayFilter(final XMLDisplayPath path,
                               final String strAlternateValue)
    {

        m_path = path;
        // The field is final and set only here, so getAlternateValue never returns null: a null
        // argument becomes "**".
        m_strAlternateValue = (strAlternateValue != null ? strAlternateValue
                                                        : ALTERNATE_VALUE_DEFAULT);
    }

    public boolean matchesPath(final Element elm)
    {
        // A filter built with a null path matches no element instead of failing.
        return (m_path != null && m_path.matches(elm));
    }

    public String getAlternateValue()
    {
        return (m_strAlternateValue);
    }

    public XMLDisplayPath getPath()
    {
        return (m_path);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Only filters of the same kind can be equal.
        if ((obj != null) && (obj.getClass() == getClass()))
        {
            // The class check above guarantees this cast succeeds, including for every subclass.
            final XMLDisplayFilter filter2 = (XMLDisplayFilter) obj;
            return (StringUtil.areReferencesEqual(getAlternateValue(),
                                                  filter2.getAlternateValue()) && ObjectUtil.areReferencesEqual(getPath(), filter2.getPath()));
        }
        return (false);
    }

    @Override
    public int hashCode()
    {
        // The hash combines the same two values that equals compares, so equal filters get equal
        // hashes.
        int hash = HashCodeUtil.hash(0, getAlternateValue());
        hash = HashCodeUtil.hash(hash, getPath());
        return (hash);
    }

    @Override
    public String toString()
    {
        return (getPath().toString());
    }

}
