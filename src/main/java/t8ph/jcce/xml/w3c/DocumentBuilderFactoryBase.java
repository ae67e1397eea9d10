/*
 * Base for DocumentBuilderFactory implementations that build with SAX: it keeps the features and
 * attributes set on it, for the builders to apply, and makes a SAXParserFactory with the
 * factory's namespace and validation settings.
 */
package t8ph.jcce.xml.w3c;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

/**
 * A {@code DocumentBuilderFactory} that records its features and attributes.
 */
public abstract class DocumentBuilderFactoryBase
    extends DocumentBuilderFactory
{

    private final Map<String, Boolean> m_features   = new LinkedHashMap<String, Boolean>();

    private final Map<String, Object>  m_attributes = new LinkedHashMap<String, Object>();

    /**
     * Records the attribute; builders made afterwards set it as a parser property.
     */
    @Override
    public void setAttribute(String name, Object value)
    {
        m_attributes.put(name, value);
    }

    /**
     * @return the value set, or null.
     */
    @Override
    public Object getAttribute(String name)
    {
        return m_attributes.get(name);
    }

    /**
     * Records the feature; builders made afterwards set it on their parser factory.
     */
    @Override
    public void setFeature(String name, boolean value)
    {
        m_features.put(name, Boolean.valueOf(value));
    }

    /**
     * @return the value set, false when not set.
     */
    @Override
    public boolean getFeature(String name)
    {
        return Boolean.TRUE.equals(m_features.get(name));
    }

    /**
     * @return the features set, in the order first set.
     */
    public Map<String, Boolean> getDomFactoryFeatures()
    {
        return m_features;
    }

    /**
     * @return the attributes set, in the order first set.
     */
    public Map<String, Object> getAttributes()
    {
        return m_attributes;
    }

    /**
     * @return a new SAXParserFactory with this factory's namespace awareness and validation.
     */
    public SAXParserFactory getSaxParserFactory()
    {
        final SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(isNamespaceAware());
        spf.setValidating(isValidating());
        return spf;
    }
}
