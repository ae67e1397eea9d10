/*
 * Counts the children of a parent element that a given factory class loaded dynamically, and
 * checks that count against a required cardinality. validate relies on dynamicallyLoadedByFactory
 * to recognise those children by a DOM user-data tag that must already have been set on each
 * element. A mismatch records an error through addError, and both outcomes return a result object
 * carrying the count. equals and hashCode compare the same two fields that buildString prints.
 */
package t8ph.jcce.validation.items;

import java.text.MessageFormat;
import java.util.ServiceLoader;

import org.w3c.dom.Element;

import t8ph.jcce.enumerations.Cardinality;
import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.validation.ValidationMessages;
import t8ph.jcce.xml.w3c.XMLBase;
import t8ph.jcce.xml.w3c.XMLUtil;

public class ElementDefDynamicChild extends ElementDefItem {

    /**
     * Placeholders: {0} factory class name, {1} the cardinality's XML form, {2} the parent's local
     * name, {3} the number found; doubled quotes make MessageFormat print literal single quotes.
     */
    private static final String MSG_CARDINALITY_MISMATCH = "The child element(s) dynamically loaded using the factory ''{0}'' should exist ''{1}'' times under parent element ''{2}'', but ''{3}'' instances were found.";

    private final String m_factoryClassName;
    private final Cardinality m_cardinality;

    public ElementDefDynamicChild(String factoryClassName,
                                  Cardinality cardinality) {
        m_factoryClassName = factoryClassName;
        m_cardinality = cardinality;
    }

    protected String getFactoryClassName() {
        return m_factoryClassName;
    }

    protected Cardinality getCardinality() {
        return m_cardinality;
    }

    @Override
    public ValidationResultElement validate(XMLBase xmlData, Element parentElement, ValidationMessages messages) {
        int size = 0;
        // Only elements returned by XMLUtil.getChildElements for this parent are examined;
        // children without the factory tag are ignored rather than reported.
        for (Element childElement : XMLUtil.getChildElements(parentElement)) {
            if (dynamicallyLoadedByFactory(childElement)) {
                ++size;
            }
        }

        // The error is added before the unmatched result is returned, so callers get both the
        // message and the count; for example, 3 tagged children against a cardinality that rejects
        // 3 yields an error reporting '3' instances.
        if (!m_cardinality.evaluate(size)) {
            addError(xmlData, 
            		 messages,
                     MessageFormat.format(MSG_CARDINALITY_MISMATCH,
                                          m_factoryClassName,
                                          m_cardinality.toXml(),
                                          parentElement.getLocalName(),
                                          Integer.toString(size))
            );

            return new ValidationResultElementUnMatchedCardinality(this, size);
        }

        return new ValidationResultElementMatchedCardinality(this, size);
    }    
    
    public boolean dynamicallyLoadedByFactory(Element element) {
    	// The tag is read from user data keyed by ServiceLoader's fully qualified class name; an
    	// element with nothing stored under that key yields null and never matches.
    	String factory = (String)element.getUserData(ServiceLoader.class.getName());
    	
    	// The comparison is an exact, case-sensitive String.equals, so a null configured factory
    	// name never matches any element.
    	if (null != factory && factory.equals(m_factoryClassName))
    		return true;
    	
    	return false;
    }
    

    @Override
    public int hashCode() {
        // The hash chains the factory name and then the cardinality, the same two values equals
        // compares.
        return HashCodeUtil.hash(
        		HashCodeUtil.hash(0, getFactoryClassName()),
                getCardinality()
        );
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) return true;
        if(other instanceof ElementDefDynamicChild) {
            // Cardinalities are compared by reference, while factory names go through
            // StringUtil.areReferencesEqual.
            return StringUtil.areReferencesEqual(getFactoryClassName(), ((ElementDefDynamicChild)other).getFactoryClassName()) &&
                   getCardinality() == ((ElementDefDynamicChild)other).getCardinality();
        }
        return false;
    }

    @Override
    public StringBuilder buildString(StringBuilder buf, int level) {
       // Both fields are written one level deeper than the class header written by the superclass.
       StringBuilder b = super.buildString(buf, level);
        StringUtil.toString(b, "Factory classname", getFactoryClassName(), level + 1);
        StringUtil.toString(b, "Cardinality", getCardinality(), level + 1);
        return b;
    }
}
