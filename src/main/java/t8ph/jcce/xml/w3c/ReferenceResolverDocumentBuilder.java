/*
 * A DocumentBuilder that parses with SAX and builds the DOM itself through its inner SAXToDOM
 * handler, which subclasses replace (newContentHandler) to rewrite parts of the document as it is
 * built. The features and attributes given are set on the SAX parser factory and parser, comments
 * and element-content whitespace are kept or dropped as told, and the result has the same content
 * as the JDK's own builder makes of the same text. getProperties holds values for subclasses.
 */
package t8ph.jcce.xml.w3c;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

import t8ph.jcce.util.StringUtil;

/**
 * A {@code DocumentBuilder} that builds the DOM from SAX events.
 */
public class ReferenceResolverDocumentBuilder
    extends DocumentBuilder
{

    private static final String PROPERTY_LEXICAL_HANDLER = "http://xml.org/sax/properties/lexical-handler";
    private static final String FEATURE_NAMESPACE_PREFIXES = "http://xml.org/sax/features/namespace-prefixes";

    private final SAXParser         m_parser;
    private final boolean           m_ignoreComments;
    private final boolean           m_ignoreElementContentWhitespace;
    private final DOMImplementation m_domImplementation;
    private final Properties        m_properties = new Properties();
    private EntityResolver          m_entityResolver = null;
    private ErrorHandler            m_errorHandler = null;

    /**
     * @param spf the factory of the SAX parser; the features are set on it.
     * @param ignoreComments true to drop comments.
     * @param ignoreElementContentWhitespace true to drop whitespace the parser reports as ignorable.
     * @param features SAX features to set on spf.
     * @param attributes properties to set on the SAX parser.
     * @throws ParserConfigurationException when a feature or attribute is refused.
     */
    public ReferenceResolverDocumentBuilder(
        SAXParserFactory spf,
        boolean ignoreComments,
        boolean ignoreElementContentWhitespace,
        Map<String, Boolean> features,
        Map<String, Object> attributes
    )
        throws ParserConfigurationException
    {
        m_ignoreComments = ignoreComments;
        m_ignoreElementContentWhitespace = ignoreElementContentWhitespace;
        try
        {
            for (Map.Entry<String, Boolean> feature : features.entrySet())
            {
                spf.setFeature(feature.getKey(), feature.getValue().booleanValue());
            }
            m_parser = spf.newSAXParser();
            for (Map.Entry<String, Object> attribute : attributes.entrySet())
            {
                m_parser.setProperty(attribute.getKey(), attribute.getValue());
            }
            // Namespace declarations come with the attributes of their element, as xmlns
            // attributes, so the DOM keeps them as the JDK's builder does.
            if (spf.isNamespaceAware())
            {
                m_parser.getXMLReader().setFeature(FEATURE_NAMESPACE_PREFIXES, true);
            }
        }
        catch (SAXException e)
        {
            throw (ParserConfigurationException) new ParserConfigurationException(e.getMessage()).initCause(e);
        }
        m_domImplementation = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().getDOMImplementation();
    }

    /**
     * @return this builder's own properties, which a caller may fill before parsing.
     */
    public Properties getProperties()
    {
        return m_properties;
    }

    @Override
    public Document parse(InputSource is)
        throws SAXException, IOException
    {
        final Document document = newDocument();
        final SAXToDOM handler = newContentHandler(document);
        final XMLReader reader = m_parser.getXMLReader();
        reader.setContentHandler(handler);
        reader.setProperty(PROPERTY_LEXICAL_HANDLER, handler);
        reader.setEntityResolver(m_entityResolver);
        reader.setErrorHandler(m_errorHandler);
        reader.parse(is);
        return document;
    }

    /**
     * Makes the handler that builds the given document; subclasses return their own.
     */
    protected SAXToDOM newContentHandler(Document document)
    {
        return new SAXToDOM(document);
    }

    @Override
    public boolean isNamespaceAware()
    {
        return m_parser.isNamespaceAware();
    }

    @Override
    public boolean isValidating()
    {
        return m_parser.isValidating();
    }

    @Override
    public void setEntityResolver(EntityResolver er)
    {
        m_entityResolver = er;
    }

    @Override
    public void setErrorHandler(ErrorHandler eh)
    {
        m_errorHandler = eh;
    }

    @Override
    public Document newDocument()
    {
        return m_domImplementation.createDocument(null, null, null);
    }

    @Override
    public DOMImplementation getDOMImplementation()
    {
        return m_domImplementation;
    }


    /**
     * Builds the DOM of one document from SAX content and lexical events, honouring the
     * builder's comment and whitespace flags.
     */
    protected class SAXToDOM
        extends DefaultHandler
        implements LexicalHandler
    {

        private final Document m_document;

        /**
         * The node new children are appended to: the document, then the open element.
         */
        private Node           m_current;

        private boolean        m_inCDATA = false;

        private boolean        m_inDTD = false;

        /**
         * @param document the empty document to build.
         */
        public SAXToDOM(Document document)
        {
            m_document = document;
            m_current = document;
        }

        /**
         * Appends the element and makes it the current node. An empty local name means a parse
         * without namespaces, which gives a DOM Level 1 element as the JDK's builder does.
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            final boolean bNamespaces = (localName != null) && !localName.isEmpty();
            final Element element = bNamespaces ? m_document.createElementNS(StringUtil.notEmpty(uri), qName)
                                                : m_document.createElement(qName);
            for (int idx = 0; idx < attributes.getLength(); idx++)
            {
                final String strQName = attributes.getQName(idx);
                if (!bNamespaces)
                {
                    element.setAttribute(strQName, attributes.getValue(idx));
                }
                else if (strQName.equals(XMLConstants.XMLNS_ATTRIBUTE) || strQName.startsWith(XMLConstants.XMLNS_ATTRIBUTE + ":"))
                {
                    element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, strQName, attributes.getValue(idx));
                }
                else
                {
                    element.setAttributeNS(StringUtil.notEmpty(attributes.getURI(idx)), strQName, attributes.getValue(idx));
                }
            }
            m_current.appendChild(element);
            m_current = element;
        }

        @Override
        public void endElement(String uri, String localName, String qName)
            throws SAXException
        {
            m_current = m_current.getParentNode();
        }

        /**
         * Adds to the open CDATA section, or to the last child if it is text, else appends a new
         * text node.
         */
        @Override
        public void characters(char[] ch, int start, int length)
            throws SAXException
        {
            final String strText = new String(ch, start, length);
            final Node last = m_current.getLastChild();
            if (m_inCDATA || ((last != null) && (last.getNodeType() == Node.TEXT_NODE)))
            {
                ((CharacterData) last).appendData(strText);
            }
            else
            {
                m_current.appendChild(m_document.createTextNode(strText));
            }
        }

        /**
         * Element-content whitespace, reported only when validating against a DTD; kept as text
         * unless the builder ignores it.
         */
        @Override
        public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException
        {
            if (!m_ignoreElementContentWhitespace)
            {
                characters(ch, start, length);
            }
        }

        @Override
        public void processingInstruction(String target, String data)
            throws SAXException
        {
            m_current.appendChild(m_document.createProcessingInstruction(target, data));
        }

        /**
         * Appends a comment unless the builder ignores comments; comments in the DTD are dropped.
         */
        @Override
        public void comment(char[] ch, int start, int length)
            throws SAXException
        {
            if (!m_ignoreComments && !m_inDTD)
            {
                m_current.appendChild(m_document.createComment(new String(ch, start, length)));
            }
        }

        @Override
        public void startDTD(String name, String publicId, String systemId)
            throws SAXException
        {
            m_inDTD = true;
        }

        @Override
        public void endDTD()
            throws SAXException
        {
            m_inDTD = false;
        }

        @Override
        public void startEntity(String name)
            throws SAXException
        {
        }

        @Override
        public void endEntity(String name)
            throws SAXException
        {
        }

        /**
         * A CDATA section starts: the characters up to its end go into a new CDATA node.
         */
        @Override
        public void startCDATA()
            throws SAXException
        {
            m_inCDATA = true;
            m_current.appendChild(m_document.createCDATASection(""));
        }

        @Override
        public void endCDATA()
            throws SAXException
        {
            m_inCDATA = false;
        }
    }
}
