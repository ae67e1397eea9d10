/*
 * Ordered list of qualified element names, outermost first, tested against an element and its
 * ancestors. Each constructor ends up copying its names into a new ArrayList, and plain tag names
 * get Namespace.NULL. matches steps backwards through the list while walking up the parent chain.
 * It succeeds once every entry is used, so the path only needs to match the nearest ancestors, not
 * reach the root. Index accessors return "" or null for indexes out of range rather than throwing.
 */
package t8ph.jcce.xml.w3c.displayfilters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.xml.w3c.Namespace;
import t8ph.jcce.xml.w3c.QName;
import t8ph.jcce.xml.w3c.XMLUtil;

public class XMLDisplayPath
{

    private final List<? extends QName> m_path;

    public XMLDisplayPath(final Collection<? extends QName> path)
    {
        // Copying means later changes to the caller's collection do not alter this path.
        m_path = new ArrayList<QName>(path);
    }

    public XMLDisplayPath(final QName... path)
    {
        this(Arrays.asList(path));
    }

    public XMLDisplayPath(final String... path)
    {
        this(fromTagNames(path));
    }

    private static Collection<? extends QName> fromTagNames(final String[] aTagNames)
    {
        if (aTagNames != null)
        {
            final Collection<QName> ret = new ArrayList<QName>(aTagNames.length);
            for (final String tagName : aTagNames)
            {
                ret.add(new QName(tagName, Namespace.NULL));
            }
            return (ret);
        }
        // A null array gives an empty path, and an empty path matches any non-null element because
        // the loop in matches never runs.
        return (Collections.<QName> emptyList());
    }

    public boolean matches(final Element elm)
    {
        if (elm == null)
        {
            return (false);
        }
        // Walk from the element up through its ancestors, comparing against the path from its last entry backwards
        final ListIterator<? extends QName> iter = getPath().listIterator(getPath().size());
        Node nd = elm;
        // Example: for the path [a, b] and an element b whose parent is a, b matches, then a
        // matches, and the entries run out, giving true. For the path [b], the loop stops after
        // one step whatever ancestors follow.
        while (nd != null && iter.hasPrevious())
        {
            if (!iter.previous().equals(XMLUtil.getQName(nd)))
            {
                return (false);
            }
            nd = nd.getParentNode();
        }
        // If the parents run out while entries remain, the element is nested too shallowly and
        // this returns false.
        return (!iter.hasPrevious());
    }

    public String getLocalName(final int i)
    {
        final QName qName = getQName(i);
        return (qName != null ? qName.getLocalName() : "");
    }

    public Namespace getNamespace(final int i)
    {
        final QName qName = getQName(i);
        return (qName != null ? qName.getNamespace() : null);
    }

    private QName getQName(int i)
    {
        if (i < 0 || i >= m_path.size())
        {
            return (null);
        }
        // The iterator is advanced i times and the next entry returned, so index 0 is the
        // outermost name.
        final Iterator<? extends QName> iter = m_path.iterator();
        while (i-- > 0)
        {
            iter.next();
        }
        return (iter.next());
    }

    public int size()
    {
        return (m_path.size());
    }

    protected List<? extends QName> getPath()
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
        if (obj instanceof XMLDisplayPath)
        {
            // List equality compares the names pairwise in order, so the same names in a different
            // order give a different path.
            return (getPath().equals(((XMLDisplayPath) obj).getPath()));
        }
        return (false);
    }

    @Override
    public int hashCode()
    {
        return (HashCodeUtil.hash(0, getPath()));
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        boolean firstTag = true;
        for (final QName qName : getPath())
        {
            if (!firstTag)
            {
                sb.append('/');
            }
            // The names are joined with '/', for example "a/b/c" for three names; an empty path
            // gives "".
            sb.append(qName);
            firstTag = false;
        }
        return (sb.toString());
    }

}
