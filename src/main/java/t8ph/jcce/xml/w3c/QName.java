/*
 * A qualified XML name: a local name in a Namespace. Equal names have the same local name and
 * namespace URI.
 */
package t8ph.jcce.xml.w3c;

import java.util.Objects;

/**
 * A local name together with its namespace.
 */
public final class QName
{

    private final String    m_localName;

    private final Namespace m_namespace;

    /**
     * @param strLocalName the local name.
     * @param namespace the namespace; null is taken as {@link Namespace#NULL}.
     */
    public QName(final String strLocalName, final Namespace namespace)
    {
        m_localName = strLocalName;
        m_namespace = (namespace != null) ? namespace : Namespace.NULL;
    }

    /**
     * @return the local name.
     */
    public String getLocalName()
    {
        return m_localName;
    }

    /**
     * @return the namespace, never null.
     */
    public Namespace getNamespace()
    {
        return m_namespace;
    }

    @Override
    public boolean equals(final Object oOther)
    {
        if (this == oOther)
        {
            return true;
        }
        if (oOther instanceof QName)
        {
            final QName other = (QName) oOther;
            return Objects.equals(m_localName, other.m_localName) && m_namespace.equals(other.m_namespace);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_localName, m_namespace);
    }

    /**
     * @return the local name alone when there is no namespace, else "{uri}localName".
     */
    @Override
    public String toString()
    {
        if (m_namespace.getURI() == null)
        {
            return m_localName;
        }
        return "{" + m_namespace.getURI() + "}" + m_localName;
    }
}
