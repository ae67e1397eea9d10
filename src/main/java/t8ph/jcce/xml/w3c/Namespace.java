/*
 * An XML namespace: a URI and the prefix preferred for it. NULL stands for no namespace. Two
 * namespaces are equal when their URIs are; the prefix is only a hint for writing.
 */
package t8ph.jcce.xml.w3c;

import java.util.Objects;

import t8ph.jcce.util.StringUtil;

/**
 * An XML namespace URI with its preferred prefix.
 */
public final class Namespace
{

    /**
     * No namespace: null URI and no prefix.
     */
    public static final Namespace NULL = new Namespace(null, null);

    /**
     * Null for no namespace; an empty URI is taken as none.
     */
    private final String m_uri;

    private final String m_prefix;

    /**
     * @param strURI the namespace URI; null or empty means no namespace.
     * @param strPrefix the preferred prefix, may be null.
     */
    public Namespace(final String strURI, final String strPrefix)
    {
        m_uri = StringUtil.notEmpty(strURI);
        m_prefix = StringUtil.notEmpty(strPrefix);
    }

    /**
     * @return the namespace URI, null for no namespace.
     */
    public String getURI()
    {
        return m_uri;
    }

    /**
     * @return the preferred prefix, null for none.
     */
    public String getPrefix()
    {
        return m_prefix;
    }

    /**
     * Equality by URI alone.
     */
    @Override
    public boolean equals(final Object oOther)
    {
        return (this == oOther)
            || ((oOther instanceof Namespace) && Objects.equals(m_uri, ((Namespace) oOther).m_uri));
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(m_uri);
    }

    /**
     * @return the URI, or "" for no namespace.
     */
    @Override
    public String toString()
    {
        return (m_uri != null) ? m_uri : "";
    }
}
