/*
 * Defines a statically named child element, identified by local name and namespace, that must
 * appear a given number of times under its parent. validate counts matching children through
 * XMLUtil.getChildElementsNS and warns about deprecation only when at least one is present. It
 * then reports a failing count, worded either as a missing element or as a count mismatch, and
 * returns a matched or unmatched result carrying the count. Equality and hashing extend the
 * superclass's with the cardinality.
 */
package t8ph.jcce.validation.items;

import java.text.MessageFormat;

import org.w3c.dom.Element;

import t8ph.jcce.enumerations.Cardinality;
import t8ph.jcce.enumerations.Deprecation;
import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.validation.ValidationMessages;
import t8ph.jcce.xml.w3c.Namespace;
import t8ph.jcce.xml.w3c.QName;
import t8ph.jcce.xml.w3c.XMLBase;
import t8ph.jcce.xml.w3c.XMLUtil;

public class ElementDefStaticChild extends ElementDefStatic {

    /**
     * {0} child name, {1} parent local name.
     */
    private static final String MSG_MISSING_REQUIRED_CHILD_ELEMENT = "The required child element ''{0}'' is missing under parent ''{1}''.";
    /**
     * {0} child name, {1} the cardinality's XML form, {2} parent local name, {3} number found.
     */
    private static final String MSG_CARDINALITY_MISMATCH = "The child element ''{0}'' should exist ''{1}'' times under parent element ''{2}'', but ''{3}'' instances were found.";

    private final Cardinality   m_cardinality;

    public ElementDefStaticChild(QName       name,
                                 Cardinality cardinality) {
        this(name, 
             cardinality,
             Deprecation.NOT_DEPRECATED, 
             null);
    }

    public ElementDefStaticChild(QName       name,
                                 Cardinality cardinality,
                                 Deprecation deprecation,
                                 String      deprecationResolutionMessage) {
        // The QName is dereferenced immediately, so a null QName throws NullPointerException here.
        this(name.getLocalName(), 
             name.getNamespace(),
             cardinality,
             deprecation, 
             deprecationResolutionMessage);
    }

    public ElementDefStaticChild(String      localName,
                                 Namespace   namespace,
                                 Cardinality cardinality) {
        this(localName,
             namespace,
             cardinality,
             Deprecation.NOT_DEPRECATED, 
             null);
    }

    public ElementDefStaticChild(String      localName,
                                 Namespace   namespace,
                                 Cardinality cardinality,
                                 Deprecation deprecation,
                                 String      deprecationResolutionMessage) {
        super(localName, 
              namespace,
              deprecation, 
              deprecationResolutionMessage);

        // A null cardinality falls back to ZEROORMORE, so getCardinality never returns null.
        m_cardinality = ((cardinality != null) ? cardinality : Cardinality.ZEROORMORE);
    }

    protected Cardinality getCardinality() {
        return m_cardinality;
    }

    @Override
    public ValidationResultElement validate(XMLBase xmlData, Element parentElement, ValidationMessages messages) {
        // Children must match both the definition's namespace and its local name, which defaults
        // to the empty string when none was given.
        int size = XMLUtil.getChildElementsNS(parentElement, getNamespace(), getName()).size();
        // An absent deprecated element produces no warning; one or more present elements produce
        // exactly one warning per validate call.
        if( size > 0 ) {
        	checkDeprecation(messages);
        }
        if(!m_cardinality.evaluate(size)) {
        	// A failing count of zero is worded as a missing required element; any other failing
        	// count, such as 4 found against a cardinality that rejects it, gets the mismatch
        	// message with '4'.
        	if (0 == size) {
	            addError(xmlData,
	            		 messages, 
	                     MessageFormat.format(MSG_MISSING_REQUIRED_CHILD_ELEMENT,
	                                          getName(),
	                                          parentElement.getLocalName())
	            );        		
        	} else {
	            addError(xmlData, 
	            		 messages, 
	                     MessageFormat.format(MSG_CARDINALITY_MISMATCH,
	                                          getName(),
	                                          m_cardinality.toXml(),
	                                          parentElement.getLocalName(),
	                                          Integer.toString(size))
	            );
        	}
            return new ValidationResultElementUnMatchedCardinality(this, size);
        }
        else {
            return new ValidationResultElementMatchedCardinality(this, size);
        }
    }
    
    @Override
    public int hashCode() {
        // Combines the superclass hash of name, namespace and deprecation with the cardinality.
        return HashCodeUtil.hash(
        		super.hashCode(),
                getCardinality()
        );
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) return true;
        // super.equals already requires an ElementDefStatic with equal base fields; this adds the
        // requirement that the other object is an ElementDefStaticChild before comparing
        // cardinality.
        if((!super.equals(other)) || (!(other instanceof ElementDefStaticChild))) {
            return false;
        }

        return ( getCardinality() == ((ElementDefStaticChild)other).getCardinality() );
    }

    @Override
    public StringBuilder buildString(StringBuilder buf, int level) {
       StringBuilder b = super.buildString(buf, level);
        // Appended after the name that the superclass writes.
        StringUtil.toString(b, "Cardinality", getCardinality(), level + 1);
        return b;
    }
}
