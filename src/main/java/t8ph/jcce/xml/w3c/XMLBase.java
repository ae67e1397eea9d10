/*
 * Base for objects bound to one XML element, known by its tag and namespace. An instance is
 * built from values, copied, or read from a DOM Element; createElement writes the element back
 * and subclasses add their attributes and children. Equality needs the same class, tag and
 * namespace.
 */
package t8ph.jcce.xml.w3c;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import t8ph.jcce.interfaces.base.HasBuildString;
import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.validation.items.ValidationItem;
import t8ph.jcce.xml.HasIsEmpty;

/**
 * An object read from and written to one XML element.
 */
public abstract class XMLBase
    implements HasIsEmpty, HasBuildString, CanAppend
{

    private final String    m_tag;

    private final Namespace m_namespace;

    /**
     * @param tag the local name of the element.
     * @param namespace the namespace of the element.
     */
    protected XMLBase(String tag, Namespace namespace)
    {
        m_tag = tag;
        m_namespace = namespace;
    }

    /**
     * Copy constructor
     *
     * @param other the object to copy
     */
    protected XMLBase(XMLBase other)
    {
        this(other.getTag(), other.getNamespace());
    }

    /**
     * Takes tag and namespace from the element.
     *
     * @param e the element read
     */
    protected XMLBase(Element e)
    {
        this(XMLUtil.getQName(e).getLocalName(), XMLUtil.getQName(e).getNamespace());
    }

    /**
     * @return the local name of the element.
     */
    public String getTag()
    {
        return m_tag;
    }

    /**
     * @return the namespace of the element.
     */
    public Namespace getNamespace()
    {
        return m_namespace;
    }

    /**
     * Creates the element of this object, not yet attached; subclasses add their content.
     *
     * @param ownerDoc the document that owns the new element
     * @return the new element
     */
    public Element createElement(Document ownerDoc)
    {
        return ownerDoc.createElementNS(getNamespace().getURI(), XMLUtil.qualify(getNamespace(), getTag()));
    }

    /**
     * Appends the element of this object to the node.
     *
     * @see t8ph.jcce.xml.w3c.CanAppend#append(org.w3c.dom.Node)
     */
    @Override
    public Element append(Node node)
    {
        final Document doc = (node instanceof Document) ? (Document) node : node.getOwnerDocument();
        return (Element) node.appendChild(createElement(doc));
    }

    /**
     * Appends the element of each child to the parent, in iteration order.
     */
    protected void append(Element parent, Collection<? extends CanAppend> children)
    {
        for (CanAppend child : children)
        {
            child.append(parent);
        }
    }

    /**
     * @return one object made by the factory for each child element with the factory's tag and
     *         namespace, in document order.
     */
    protected <T> Collection<T> newCollection(Element e, XMLBaseFactory<? extends T> factory)
    {
        final Collection<T> result = new ArrayList<T>();
        for (Element child : XMLUtil.getChildElementsNS(e, factory.getNamespace(), factory.getTag()))
        {
            result.add(factory.newInstance(child));
        }
        return result;
    }

    /**
     * Adds this object's validation items to the collection.
     *
     * @param source the collection to add to; null for a new one
     * @return the collection given, or a new one
     */
    public Collection<ValidationItem> getValidationItems(Collection<ValidationItem> source)
    {
        return (source != null) ? source : new ArrayList<ValidationItem>();
    }

    /**
     * @return false: subclasses that can be empty override this.
     */
    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public StringBuilder buildString(StringBuilder sbIn, int nLevel)
    {
        StringUtil.toStringSimpleClass(sbIn, this, nLevel);
        StringUtil.toString(sbIn, "Tag", getTag(), nLevel + 1);
        if (!Namespace.NULL.equals(getNamespace()))
        {
            StringUtil.toString(sbIn, "Namespace", getNamespace(), nLevel + 1);
        }
        return sbIn;
    }

    @Override
    public int hashCode()
    {
        return HashCodeUtil.hash(HashCodeUtil.hash(0, getTag()), getNamespace());
    }

    @Override
    public boolean equals(Object oOther)
    {
        if (this == oOther)
        {
            return true;
        }
        if ((oOther == null) || (getClass() != oOther.getClass()))
        {
            return false;
        }
        final XMLBase other = (XMLBase) oOther;
        return StringUtil.areReferencesEqual(getTag(), other.getTag()) && getNamespace().equals(other.getNamespace());
    }
}
