/*
 * Base for a single list entry whose text is stored either as element text or in a "text"
 * attribute. The choice is recorded in a "location" attribute. The Element constructor reads the
 * location first and then takes the text from the matching place, and createElement mirrors this.
 * getDefaultTextLocation sets the location used when none is given. It also sets the default
 * passed with location when writing and the default declared for validation.
 */
package t8ph.jcce.xml.w3c;

import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import t8ph.jcce.util.CollectionUtil;
import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.validation.items.AttrDefEnum;
import t8ph.jcce.validation.items.AttrDefString;
import t8ph.jcce.validation.items.ValidationItem;
import t8ph.jcce.xml.XMLEnum;

public abstract class ConfigListEntry
    extends XMLBase
{

    /**
     * Both attribute names are read and written with no namespace.
     */
    private static final String ATTR_LOCATION = "location";
    private static final String ATTR_TEXT = "text";

    /**
     * Where the text should be placed in the element or attribute during serialization.
     */
    public static enum TextLocation
        implements XMLEnum<TextLocation>
    {
        /**
         * These strings are the XML values of the location attribute.
         */
        TEXT_NODE("textnode"),
        ATTRIBUTE("attribute");

        private final String m_value;

        private TextLocation(String value)
        {
            m_value = value;
        }

        public String getValue()
        {
            return m_value;

        }


        @Override
        public String toXml()
        {
            return getValue();
        }

        /**
         * Matching ignores case, so "Attribute" gives ATTRIBUTE. A null or unrecognised string
         * gives defaultValue.
         */
        public static TextLocation fromXml(String strValue, TextLocation defaultValue)
        {
            if (strValue != null)
            {
                for (TextLocation value : TextLocation.values())
                {
                    if (value.getValue().equalsIgnoreCase(strValue))
                    {
                        return value;
                    }
                }
            }
            return defaultValue;
        }

        /**
         * This instance form falls back to this constant. For example, ATTRIBUTE.fromXml("bogus")
         * returns ATTRIBUTE.
         */
        @Override
        public TextLocation fromXml(String strValue)
        {
            return fromXml(strValue, this);
        }


        @Override
        public TextLocation[] enumValues()
        {
            return TextLocation.values();
        }

    }

    /**
     * See {@link TextLocation}
     */
    private final TextLocation m_location;

    /**
     * The content of entry. May be attribute or content.
     *
     */
    private final String m_text;



    protected ConfigListEntry(String text, String tag, Namespace namespace)
    {
        this(text, null, tag, namespace);
    }


    protected ConfigListEntry(String text, TextLocation location, String tag, Namespace namespace)
    {
        super(tag, namespace);

        // A null location becomes the subclass default. That call runs during construction, so
        // overrides must return a constant.
        m_location = location != null ? location : getDefaultTextLocation();
        m_text = text;


    }


    /**
     * Copy constructor
     *
     * @param entry
     */
    protected ConfigListEntry(ConfigListEntry entry)
    {
        super(entry);

        m_location = entry.getLocation();
        m_text = entry.getText();
    }


    protected ConfigListEntry(Element e)
    {
        super(e);

        // When the location attribute is missing, it is taken to be the default location, and the
        // text is then read from the place that location names.
        m_location = XMLUtil.getEnumAttributeNS(e, Namespace.NULL, ATTR_LOCATION, getDefaultTextLocation());
        switch (getLocation())
        {
        case ATTRIBUTE:
            m_text = XMLUtil.getAttributeNS(e, Namespace.NULL, ATTR_TEXT);
            break;
        case TEXT_NODE:
        // The default label adds no behaviour for this two-value enum, but it is needed for the
        // compiler to accept that the final m_text is always assigned.
        default:
            m_text = XMLUtil.getText(e);
            break;
        }

    }

    /**
     * Subclasses may override to specify another default location.
     *
     * @return {@link TextLocation#TEXT_NODE}.
     */
    protected TextLocation getDefaultTextLocation()
    {
        return TextLocation.TEXT_NODE;
    }


    public TextLocation getLocation()
    {
        return m_location;
    }

    public String getText()
    {
        return m_text;
    }

    /**
     * Shared, fixed validation item declaring the text attribute as a string.
     */
    private static final Collection<? extends ValidationItem> VALIDATION_DEFINITIONS =
        CollectionUtil.finalCollection
            (
                new AttrDefString[] {
                    new AttrDefString(ATTR_TEXT)
                }
            );

    /**
     * Items are added only when the superclass returns a list; a null result is passed on
     * unchanged. The location item is declared with a default equal to getDefaultTextLocation().
     */
    @SuppressWarnings("unchecked")
    @Override
    public Collection<ValidationItem> getValidationItems(Collection<ValidationItem> source)
    {
        Collection<ValidationItem> result = super.getValidationItems(source);
        if (null != result)
        {
            result.addAll(VALIDATION_DEFINITIONS);
            result.add(
                new AttrDefEnum<TextLocation>(
                    ATTR_LOCATION,
                    TextLocation.ATTRIBUTE
                ).defaultValue(getDefaultTextLocation()));
        }
        return result;
    }

    @Override
    public Element createElement(Document ownerDoc)
    {
        Element result = super.createElement(ownerDoc);
        // The default location is passed along with the value, the same default the Element
        // constructor uses when location is absent.
        XMLUtil.setAttributeNS(result, Namespace.NULL, ATTR_LOCATION, getLocation(), getDefaultTextLocation());

        // The text is written to the same place the Element constructor reads it from for that
        // location, so a round trip keeps it.
        switch (getLocation())
        {
        case ATTRIBUTE:
            XMLUtil.setAttributeNS(result, Namespace.NULL, ATTR_TEXT, getText());
            break;
        case TEXT_NODE:
        default:
            XMLUtil.setText(result, getText());
            break;
        }
        return result;
    }


    @Override
    public StringBuilder buildString(StringBuilder sbIn, int nLevel)
    {
        StringBuilder result = super.buildString(sbIn, nLevel);

        StringUtil.toString(result, "Location", getLocation().toXml(), nLevel + 1);
        StringUtil.toString(result, "Text", getText(), nLevel + 1);

        return result;
    }

    @Override
    public int hashCode()
    {
        // Location and text are combined into the base hash, following the fields that equals
        // compares.
        return HashCodeUtil.hash(HashCodeUtil.hash(super.hashCode(), getLocation()), getText());
    }


    @Override
    public boolean equals(Object oOther)
    {
        if (this == oOther)
        {
            return true;
        }

        if (!super.equals(oOther))
        {
            return false;
        }

        if (oOther instanceof ConfigListEntry)
        {
            ConfigListEntry other = (ConfigListEntry) oOther;
            // Locations are compared by enum identity; texts are compared with a comparison that
            // accepts null.
            return (getLocation() == other.getLocation()) && StringUtil.areReferencesEqual(getText(), other.getText());
        }

        return false;
    }
}
