/*
 * Base for XMLBaseFactory implementations: holds the tag and namespace; subclasses make the
 * objects.
 */
package t8ph.jcce.xml.w3c;

/**
 * Keeps the namespace and tag of an {@link XMLBaseFactory}.
 */
public abstract class XMLBaseFactoryImpl<T>
    implements XMLBaseFactory<T>
{

    private final Namespace m_namespace;

    private final String    m_tag;

    /**
     * @param namespace the namespace of the elements read.
     * @param tag the local name of the elements read.
     */
    protected XMLBaseFactoryImpl(Namespace namespace, String tag)
    {
        m_namespace = namespace;
        m_tag = tag;
    }

    @Override
    public String getTag()
    {
        return m_tag;
    }

    @Override
    public Namespace getNamespace()
    {
        return m_namespace;
    }
}
