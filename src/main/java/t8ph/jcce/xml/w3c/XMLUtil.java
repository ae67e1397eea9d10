/*
 * Static helpers for namespace-qualified XML: writing elements and attributes to an
 * XMLStreamWriter, reading and writing attributes, text and child elements of DOM Elements,
 * naming a DOM node as a QName, and closing a DocumentBuilderFactory to external entities.
 */
package t8ph.jcce.xml.w3c;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import t8ph.jcce.xml.XMLEnum;

/**
 * XML helpers keyed by {@link Namespace}.
 */
public final class XMLUtil
{

    private XMLUtil()
    {
    }

    /**
     * Starts an element; a namespace not yet bound to its prefix in the writer is declared on it.
     */
    public static void startElementNS(final XMLStreamWriter writer, final Namespace namespace, final String strTag)
        throws XMLStreamException
    {
        final String strURI = namespace.getURI();
        if (strURI == null)
        {
            writer.writeStartElement(strTag);
            return;
        }
        final String strPrefix = (namespace.getPrefix() != null) ? namespace.getPrefix() : "";
        final boolean bBound = strURI.equals(writer.getNamespaceContext().getNamespaceURI(strPrefix));
        writer.writeStartElement(strPrefix, strTag, strURI);
        if (!bBound)
        {
            writer.writeNamespace(strPrefix, strURI);
        }
    }

    /**
     * Writes an attribute of the element just started; a null value writes nothing.
     */
    public static void setAttributeNS(final XMLStreamWriter writer,
                                      final Namespace namespace,
                                      final String strName,
                                      final String strValue)
        throws XMLStreamException
    {
        if (strValue == null)
        {
            return;
        }
        if (namespace.getURI() == null)
        {
            writer.writeAttribute(strName, strValue);
        }
        else
        {
            writer.writeAttribute(namespace.getPrefix(), namespace.getURI(), strName, strValue);
        }
    }

    /**
     * Ends the innermost open element.
     */
    public static void endElementNS(final XMLStreamWriter writer)
        throws XMLStreamException
    {
        writer.writeEndElement();
    }

    /**
     * @return the attribute's value, or null when the element has no such attribute.
     */
    public static String getAttributeNS(final Element element, final Namespace namespace, final String strName)
    {
        final Attr attr = element.getAttributeNodeNS(namespace.getURI(), strName);
        return (attr != null) ? attr.getValue() : null;
    }

    /**
     * Sets an attribute, prefixed when the namespace has a prefix; a null value sets nothing.
     */
    public static void setAttributeNS(final Element element,
                                      final Namespace namespace,
                                      final String strName,
                                      final String strValue)
    {
        if (strValue == null)
        {
            return;
        }
        element.setAttributeNS(namespace.getURI(), qualify(namespace, strName), strValue);
    }

    /**
     * Sets an enum attribute to its XML form; a null value or one equal to the default sets nothing.
     */
    public static void setAttributeNS(final Element element,
                                      final Namespace namespace,
                                      final String strName,
                                      final XMLEnum<?> value,
                                      final XMLEnum<?> defaultValue)
    {
        if (value != null && value != defaultValue)
        {
            setAttributeNS(element, namespace, strName, value.toXml());
        }
    }

    /**
     * @return defaultValue when the attribute is absent, else {@code defaultValue.fromXml(value)}.
     */
    public static <T extends XMLEnum<T>> T getEnumAttributeNS(final Element element,
                                                              final Namespace namespace,
                                                              final String strName,
                                                              final T defaultValue)
    {
        final String strValue = getAttributeNS(element, namespace, strName);
        return (strValue == null) ? defaultValue : defaultValue.fromXml(strValue);
    }

    /**
     * @return the element's own text and CDATA children joined, or null when it has none.
     */
    public static String getText(final Element element)
    {
        StringBuilder sb = null;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                sb = (sb != null) ? sb : new StringBuilder();
                sb.append(child.getNodeValue());
            }
        }
        return (sb != null) ? sb.toString() : null;
    }

    /**
     * Replaces the element's text children with one text node; null leaves none.
     */
    public static void setText(final Element element, final String strText)
    {
        Node child = element.getFirstChild();
        while (child != null)
        {
            final Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                element.removeChild(child);
            }
            child = next;
        }
        if (strText != null)
        {
            element.appendChild(element.getOwnerDocument().createTextNode(strText));
        }
    }

    /**
     * @return the child elements in document order.
     */
    public static List<Element> getChildElements(final Element element)
    {
        final List<Element> result = new ArrayList<Element>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                result.add((Element) child);
            }
        }
        return result;
    }

    /**
     * @return the child elements with the given local name and namespace, in document order.
     */
    public static List<Element> getChildElementsNS(final Element element, final Namespace namespace, final String strTag)
    {
        final QName name = new QName(strTag, namespace);
        final List<Element> result = new ArrayList<Element>();
        for (Element child : getChildElements(element))
        {
            if (name.equals(getQName(child)))
            {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * @return the node's local name (its node name when built without namespaces) and namespace.
     */
    public static QName getQName(final Node node)
    {
        final String strLocalName = (node.getLocalName() != null) ? node.getLocalName() : node.getNodeName();
        return new QName(strLocalName, new Namespace(node.getNamespaceURI(), node.getPrefix()));
    }

    /**
     * Turns off external general and parameter entities and the loading of external DTDs.
     *
     * @throws ParserConfigurationException when the factory refuses one of these features.
     */
    public static void disableExternalEntities(final DocumentBuilderFactory factory)
        throws ParserConfigurationException
    {
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    /**
     * @return the name with the namespace's prefix, if it has a URI and a prefix.
     */
    static String qualify(final Namespace namespace, final String strName)
    {
        return (namespace.getURI() != null && namespace.getPrefix() != null)
            ? namespace.getPrefix() + ":" + strName
            : strName;
    }
}
