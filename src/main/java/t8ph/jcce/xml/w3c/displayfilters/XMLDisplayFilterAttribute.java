/*
 * Filter for one attribute of elements reached by a path, identified by a qualified name. Names
 * given as plain strings are paired with Namespace.NULL. matches compares an attribute's qualified
 * name, taken through XMLUtil, with that name. equals and hashCode add the attribute name to the
 * base comparison.
 */
package t8ph.jcce.xml.w3c.displayfilters;

import org.w3c.dom.Attr;

import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.xml.w3c.Namespace;
import t8ph.jcce.xml.w3c.QName;
import t8ph.jcce.xml.w3c.XMLUtil;

public class XMLDisplayFilterAttribute extends XMLDisplayFilter
{

    private final QName m_attrName;

    public XMLDisplayFilterAttribute(final XMLDisplayPath path,
                                     final String strAttrName)
    {
        // With a null alternate value, the base constructor substitutes "**".
        this(path, (String) null, strAttrName);
    }

    public XMLDisplayFilterAttribute(final XMLDisplayPath path,
                                     final String strAlternateValue,
                                     final String strAttrName)
    {

        // A plain attribute name is built into a QName with Namespace.NULL, so it is compared as a
        // name in that namespace.
        this(path, strAlternateValue, new QName(strAttrName, Namespace.NULL));
    }

    public XMLDisplayFilterAttribute(final XMLDisplayPath path,
                                     final String strAlternateValue,
                                     final QName attrName)
    {
        super(path, strAlternateValue);
        m_attrName = attrName;
    }

    public QName getAttrName()
    {
        return (m_attrName);
    }

    public boolean matches(final Attr attr)
    {
        // A null attribute gives false rather than an exception.
        return (attr != null && getAttrName().equals(XMLUtil.getQName(attr)));
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj instanceof XMLDisplayFilterAttribute)
        {
            // super.equals also requires identical runtime classes, so a subclass instance never
            // equals a plain attribute filter, even though it passes the instanceof check.
            return (super.equals(obj) && getAttrName().equals(((XMLDisplayFilterAttribute) obj).getAttrName()));
        }
        return (false);
    }

    @Override
    public int hashCode()
    {
        return (HashCodeUtil.hash(super.hashCode(), getAttrName()));
    }

    @Override
    public String toString()
    {
        // The attribute step is appended in XPath style after a "/@" separator to the path text.
        return (super.toString() + "/@" + getAttrName());
    }

}
