/*
 * Builds DOM documents from configuration XML and expands Inject elements in the configuration
 * namespace. When such an element starts, the value of its propertyName attribute is looked up,
 * first in the builder's properties and then in System properties. The resulting nodes are
 * replayed as SAX events into the inherited SAX-to-DOM handler, in place of the Inject element. A
 * value that is a DOM Node is used directly. Any other value is converted to a string and parsed
 * as XML; if parsing fails, it becomes a single text node.
 */
package t8ph.jcce.xml.w3c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import t8ph.jcce.io.MemoryInputStream;
import t8ph.jcce.util.StringUtil;

/**
 * This implementation of {@code DocumentBuilder} replaces {@code Inject} elements of the configuration
 * namespace with the nodes built from the value of the property named by their {@code propertyName} attribute.
 */
public class CfgDocumentBuilder
    extends ReferenceResolverDocumentBuilder
{

    /**
     * A Holder element in the configuration namespace is only a wrapper: its children are injected
     * and the Holder itself is not. This lets a single value supply several top-level nodes.
     */
    private static final String TAG_HOLDER = "Holder";
    private static final String ATTR_PROPERTY_NAME = "propertyName";
    public static final String TAG_INJECT = "Inject";
    /**
     * Inject and Holder are recognised by this URI and their local name; the prefix is ignored.
     */
    private static final String OSPCFG_NS_URI = "uri.osp.xml.config.05.2015";

    public CfgDocumentBuilder(
        SAXParserFactory spf,
        boolean ignoreComments,
        boolean ignoreElementContentWhitespace,
        Map<String, Boolean> features,
        Map<String, Object> attributes
    )
        throws ParserConfigurationException
    {
        super(spf, ignoreComments, ignoreElementContentWhitespace, features, attributes);
    }


    /**
     * Supplies the Inject-aware handler in place of the plain SAXToDOM for the document being
     * built.
     */
    @Override
    protected ReferenceResolverDocumentBuilder.SAXToDOM newContentHandler(Document document)
    {
        return new CfgSAXToDOM(document);
    }


    /**
     * Intercepts SAX content events to replace {@code Inject} elements with the injected nodes.
     */
    protected class CfgSAXToDOM
        extends ReferenceResolverDocumentBuilder.SAXToDOM
    {

        /**
         * Stays null until the first Inject element appears. After that it is reused for the rest
         * of this handler's document, so getProperties() is read only once per handler.
         */
        private NodeFactory m_nodeFactory = null;

        public CfgSAXToDOM(Document document)
        {
            super(document);
        }


        /**
         *
         * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String,
         *      java.lang.String, org.xml.sax.Attributes)
         */
        @Override
        public void startElement(
            final String uri,
            final String localName,
            final String qName,
            final Attributes attributes
        )
            throws SAXException
        {
            // Only namespace URI plus local name count. An element named Inject in any other
            // namespace, or in none, is built as a normal element.
            if ((null != uri) && OSPCFG_NS_URI.equals(uri) && TAG_INJECT.equals(localName))
            {
                // Find the PropertyName attribute
                int idx = 0;
                // Searches for propertyName with no namespace (null or empty URI); an attribute
                // with that local name in another namespace does not match. If nothing matches,
                // idx ends equal to getLength().
                for (; idx < attributes.getLength(); idx++)
                {
                    String strAttrUri = attributes.getURI(idx);
                    String strAttrLocalName = attributes.getLocalName(idx);
                    if (
                        ((null == strAttrUri)
                            || strAttrUri.isEmpty()
                        )
                            && ATTR_PROPERTY_NAME.equals(strAttrLocalName))
                    {
                        break;
                    }
                }
                if (idx >= attributes.getLength())
                {
                    // Throwing SAXException stops the parse, so a required attribute that is
                    // absent is a hard error.
                    throw new SAXException("Missing required \"" + ATTR_PROPERTY_NAME + "\" on \"" + qName + "\" element.");
                }
                if (null == m_nodeFactory)
                {
                    m_nodeFactory = new NodeFactory(CfgDocumentBuilder.this.getProperties());
                }
                // The property value is resolved and each resulting node is replayed in order. An
                // unknown property gives an empty list, so the Inject element just disappears.
                for (Node node : m_nodeFactory.getReplacement(attributes.getValue(idx)))
                {
                    issueNode(node);
                }
                // Returning here without calling super means no DOM element is created for Inject
                // itself.
                return;
            }


            super.startElement(uri, localName, qName, attributes);
        }

        @Override
        public void endElement(
            final String uri,
            final String localName,
            final String qName
        )
            throws SAXException
        {
            // The matching end tag is swallowed as well, so the start and end events the
            // superclass sees stay balanced.
            if ((null != uri) && OSPCFG_NS_URI.equals(uri) && TAG_INJECT.equals(localName))
            {
                return;
            }
            super.endElement(uri, localName, qName);
        }

        /**
         * Replays the given node (and its subtree) as SAX events.
         *
         * @param node the node to replay
         *
         * @throws SAXException
         */
        protected void issueNode(Node node)
            throws SAXException
        {
            // Node types that are not listed, such as entity references, produce no events and are
            // dropped.
            switch (node.getNodeType())
            {
            case Node.ELEMENT_NODE:
                issueElement((Element) node);
                break;
            case Node.TEXT_NODE:
            case Node.CDATA_SECTION_NODE:
                issueText((Text) node);
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                issueProcessingInstruction((ProcessingInstruction) node);
                break;
            case Node.COMMENT_NODE:
                issueComment((Comment) node);
                break;
            }
            return;
        }

        protected void issueElement(Element element)
            throws SAXException
        {
            // DOM attributes are copied into a SAX attribute list, keeping their namespace, local
            // name and qualified name; the type is left null.
            AttributesImpl attributes = new AttributesImpl();
            NamedNodeMap nnmAttributes = element.getAttributes();
            Attr attr;
            // The loop stops when item() returns null, that is, one index past the last attribute.
            for (int cIdx = 0; (attr = (Attr) nnmAttributes.item(cIdx)) != null; cIdx++)
            {
                attributes.addAttribute(
                    attr.getNamespaceURI(),
                    attr.getLocalName(),
                    attr.getName(),
                    null,
                    attr.getValue()
                );
            }


            // This calls super directly, not this.startElement, so an injected Inject element is
            // built literally rather than expanded again. There is no recursive injection.
            super.startElement(element.getNamespaceURI(), element.getLocalName(), element.getTagName(), attributes);
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
            {
                issueNode(child);
            }
            super.endElement(element.getNamespaceURI(), element.getLocalName(), element.getTagName());
        }


        protected void issueText(Text text)
            throws SAXException
        {
            // The whole text is delivered as one characters event. CDATA sections arrive here too,
            // because they are Text nodes, and are emitted as plain character data.
            char ch[] = text.getData().toCharArray();
            super.characters(ch, 0, ch.length);
        }


        protected void issueComment(Comment comment)
            throws SAXException
        {
            char ch[] = comment.getData().toCharArray();
            super.comment(ch, 0, ch.length);
        }


        protected void issueProcessingInstruction(ProcessingInstruction pi)
            throws SAXException
        {
            super.processingInstruction(pi.getTarget(), pi.getData());
        }
    }

    /**
     * Turns a property name into the list of DOM nodes to inject. It holds the property set and a
     * lazily created parser factory.
     */
    private static class NodeFactory
    {

        private DocumentBuilderFactory m_factory = null;
        private final Properties m_properties;

        NodeFactory(Properties properties)
        {
            // Null properties become an empty set, so lookups then rely on System properties
            // alone.
            m_properties = (properties != null) ? properties : new Properties();
        }

        public Collection<? extends Node> getReplacement(String strName)
        {
            // Properties.get is used rather than getProperty, so non-String values, such as a Node
            // stored with put, are found as well.
            Object oValue = m_properties.get(strName);
            if (null == oValue)
            {
                oValue = System.getProperties().get(strName);
            }

            if (null == oValue)
            {
                return Collections.emptyList();
            }

            // Node values skip parsing and are only unwrapped.
            if (oValue instanceof Node)
            {
                return constructReplacement((Node) oValue);
            }

            if (null == m_factory)
            {
                // Created once per NodeFactory, by class name, as a
                // ReferenceResolverDocumentBuilderFactory. External entities are disabled, and
                // namespace awareness is turned on so that a Holder root in the configuration
                // namespace can be recognised.
                m_factory = DocumentBuilderFactory.newInstance(ReferenceResolverDocumentBuilderFactory.class.getName(), null);
                try
                {
                    XMLUtil.disableExternalEntities(m_factory);
                }
                catch (ParserConfigurationException e)
                {
                    throw new IllegalStateException(
                        "Unexpected exception when configuring new DocumentBuilderFactory instance",
                        e
                    );
                }

                m_factory.setNamespaceAware(true);
            }

            DocumentBuilder builder;
            try
            {
                builder = m_factory.newDocumentBuilder();
            }
            catch (ParserConfigurationException e)
            {
                throw new IllegalStateException(
                    "Unexpected exception when creating new DocumentBuilder parser",
                    e
                );
            }

            // Values that are not well-formed XML are injected as plain text
            try
            {
                // The value is encoded as UTF-8 and parsed. For example, "<a/><b/>" has two roots,
                // fails to parse and falls back to text. The same nodes wrapped in a Holder root
                // declaring the configuration namespace parse and inject both a and b.
                return constructReplacement(builder.parse(new MemoryInputStream(StringUtil.toUTF8Bytes(oValue.toString()))));
            }
            catch (Throwable e)
            {
                // Any Throwable from parsing gives a single text node holding the raw string. For
                // example, "plain" is injected as the text "plain".
                return Collections.singletonList(builder.newDocument().createTextNode(oValue.toString()));
            }
        }

        /**
         * Reduces one node to the nodes to inject. A document yields its root element, handled
         * recursively, or nothing if it has none. A fragment or a Holder yields its direct
         * children. Text, CDATA, processing instructions, comments and other elements are injected
         * as they are, and every other type yields nothing.
         */
        private Collection<? extends Node> constructReplacement(Node node)
        {
            switch (node.getNodeType())
            {
            case Node.TEXT_NODE:
            case Node.CDATA_SECTION_NODE:
            case Node.PROCESSING_INSTRUCTION_NODE:
            case Node.COMMENT_NODE:
                return Collections.singletonList(node);

            case Node.DOCUMENT_NODE:
                if (((Document) node).getDocumentElement() != null)
                {
                    return constructReplacement(((Document) node).getDocumentElement());
                }
                return Collections.emptyList();

            case Node.DOCUMENT_FRAGMENT_NODE:
                return getChildren(node);

            case Node.ELEMENT_NODE:
                if ((null != node.getNamespaceURI())
                    && OSPCFG_NS_URI.equals(node.getNamespaceURI())
                    && TAG_HOLDER.equals(node.getLocalName())
                )
                {
                    return getChildren(node);
                }
                return Collections.singletonList(node);
            }
            return Collections.emptyList();
        }

        /**
         * Collects only direct children of the five injectable kinds. It does not recurse, so a
         * Holder nested inside a Holder is injected as an element, not unwrapped.
         */
        private Collection<? extends Node> getChildren(Node node)
        {
            final List<Node> children = new ArrayList<Node>();
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
            {
                switch (child.getNodeType())
                {
                case Node.CDATA_SECTION_NODE:
                case Node.TEXT_NODE:
                case Node.PROCESSING_INSTRUCTION_NODE:
                case Node.COMMENT_NODE:
                case Node.ELEMENT_NODE:
                    children.add(child);
                    break;
                }
            }
            return children;
        }
    }
}
