/*
 * Base for XML-bound objects that hold an optional type attribute and a list of entry children. An
 * instance is built from values, copied, or read from a DOM Element; in that last case the type
 * attribute has no namespace and the entries come from the subclass's entry factory. createElement
 * writes the same shape back. equals and hashCode ignore the order of entries, and subclasses
 * supply the entry factory and a per-entry copy.
 */
package t8ph.jcce.xml.w3c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import t8ph.jcce.util.CollectionUtil;
import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.StringUtil;

/**
 *
 * Used for elements with an optional type attribute that contain a list of child entry elements.
 */
public abstract class ConfigList<T extends ConfigListEntry>
    extends XMLBase
{

    /**
     * This is the default name; subclasses may return another one from getTypeAttrName.
     */
    private static final String ATTR_TYPE = "type";

    /**
     * Optional. If not null the value of "type" attribute
     */
    private final String m_type;

    /**
     * May be empty
     */
    private final Collection<T> m_entries = new ArrayList<T>();



    /**
     * @param tag the tag name of of this element.
     * @param namespace
     */
    protected ConfigList(
        String tag,
        Namespace namespace
    )
    {
        this(null, null, tag, namespace);
    }


    /**
     * @param strType the value of the type attribute, may be null.
     * @param entries
     * @param tag the tag name of of this element.
     * @param namespace
     */
    protected ConfigList(
        String strType,
        Collection<? extends T> entries,
        String tag,
        Namespace namespace
    )
    {
        super(tag, namespace);

        m_type = strType;
        setEntries(entries);
    }


    /**
     * Copy constructor
     *
     * @param list
     */
    protected ConfigList(ConfigList<? extends T> list)
    {
        // The entry list field is initialised after super(list) returns and before the loop below,
        // so addEntry has a list to add to.
        super(list);
        m_type = list.getType();

        for (T e : list.getEntries())
        {
            // Each entry goes through the subclass's copy(). That method runs while the subclass
            // constructor has not yet run, so it must not rely on the subclass's own instance
            // fields.
            addEntry(copy(e));
        }

    }


    protected ConfigList(Element e)
    {
        super(e);

        // getTypeAttrName and getEntryFactory are called during construction, so overrides must
        // not depend on subclass fields.
        m_type = XMLUtil.getAttributeNS(e, Namespace.NULL, getTypeAttrName());
        setEntries(newCollection(e, getEntryFactory()));
    }



    protected String getTypeAttrName()
    {
        return ATTR_TYPE;
    }

    public String getType()
    {
        return m_type;
    }

    /**
     * Read-only view over the live list; callers change it only through setEntries, addEntry and
     * clearEntries.
     */
    public Collection<? extends T> getEntries()
    {
        return Collections.unmodifiableCollection(m_entries);
    }

    /**
     * Entries whose text is not defined according to StringUtil.isDefined are skipped, so the
     * result can be shorter than size(). Each call returns a new list.
     */
    public Collection<? extends String> getEntriesText()
    {
        if (getEntries().isEmpty())
        {
            return Collections.emptyList();
        }

        Collection<String> entryText = new ArrayList<String>(getEntries().size());
        for (ConfigListEntry entry : getEntries())
        {
            if (StringUtil.isDefined(entry.getText()))
            {
                entryText.add(entry.getText());
            }
        }

        return entryText;
    }


    /**
     * The field is final, so the same list object is kept; only its contents are replaced, through
     * CollectionUtil.copy.
     */
    public void setEntries(Collection<? extends T> entries)
    {
        CollectionUtil.copy(m_entries, entries);
    }


    public void addEntry(T entry)
    {
        m_entries.add(entry);
    }


    public void clearEntries()
    {
        m_entries.clear();
    }


    /**
     * Emptiness depends on entries alone; a list that has a type but no entries counts as empty.
     */
    @Override
    public boolean isEmpty()
    {
        return getEntries().isEmpty();
    }


    public int size()
    {
        return getEntries().size();
    }

    protected abstract XMLBaseFactory<? extends T> getEntryFactory();

    /**
     * Implement copy constructor by instantiating a new entry using the copy constructor of the specific subclass.
     *
     * @param entry the entry to copy
     * @return the copy
     */
    protected abstract T copy(T entry);


    @Override
    public Element createElement(Document ownerDoc)
    {
        Element result = super.createElement(ownerDoc);

        // The type is written with no namespace, under the same name the Element constructor reads
        // it from, so the value survives a round trip.
        XMLUtil.setAttributeNS(result, Namespace.NULL, getTypeAttrName(), getType());



        // Entries become child elements in the list's iteration order.
        append(result, getEntries());

        return result;
    }


    @Override
    public StringBuilder buildString(StringBuilder sbIn, int nLevel)
    {
        StringBuilder result = super.buildString(sbIn, nLevel);

        StringUtil.toString(result, "Type", getType(), nLevel + 1);
        StringUtil.toString(result, getEntries(), nLevel + 1);

        return result;
    }

    @Override
    public int hashCode()
    {
        // The entries are hashed ignoring order, which matches equalsIgnoreOrder in equals. Two
        // lists holding the same entries in a different order therefore hash alike.
        return HashCodeUtil.hashIgnoreOrder(HashCodeUtil.hash(super.hashCode(), getType()), getEntries());
    }


    @Override
    public boolean equals(Object oOther)
    {
        if (this == oOther)
        {
            return true;
        }

        // Base-class equality must hold first. Then the type is compared by reference-aware string
        // equality and the entries are compared ignoring order.
        if (!super.equals(oOther))
        {
            return false;
        }

        if (oOther instanceof ConfigList)
        {
            ConfigList<?> other = (ConfigList<?>) oOther;
            return StringUtil.areReferencesEqual(getType(), other.getType()) &&
                CollectionUtil.equalsIgnoreOrder(getEntries(), other.getEntries());
        }


        return false;
    }






    protected static abstract class ConfigListFactoryBase<E extends ConfigListEntry, T extends ConfigList<E>>
        extends XMLBaseFactoryImpl<T>
        implements ConfigListFactory<E, T>
    {


        protected ConfigListFactoryBase(Namespace namespace, String tag)
        {
            super(namespace, tag);
        }


        @Override
        public String getTypeAttributeName()
        {
            return ATTR_TYPE;
        }
    }
}
