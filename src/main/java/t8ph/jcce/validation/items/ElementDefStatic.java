/*
 * Base for element definitions identified by a fixed local name and namespace, with an optional
 * deprecation status. The constructor replaces null inputs with defaults.
 * getDeprecationResolutionMessage derives the advice text that both getDeprecationMessage and
 * checkDeprecation place in the same message format. equals and hashCode cover name, namespace,
 * deprecation and the derived advice text.
 */
package t8ph.jcce.validation.items;

import java.text.MessageFormat;

import t8ph.jcce.enumerations.Deprecation;
import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.ObjectUtil;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.validation.ValidationMessages;
import t8ph.jcce.xml.w3c.Namespace;

abstract class ElementDefStatic extends ElementDefItem {

    /**
     * Used to tell a single word, read as a replacement element name, from free-text advice.
     */
    private static final char[] WORD_DELIMS = new char[] {' ', '\t', '\n', '\r'};


    /**
     * {0} is the element name and {1} the resolution text from getDeprecationResolutionMessage.
     */
    private static final String MSG_DEPRECATED_MSG = "The child element <{0}> is deprecated: {1}. Please update configuration.";
    private static final String MSG_DEPRECATION_RESOLUTION_DEFAULT = "remove the element";
    private static final String MSG_REPLACE_WITH_ELEMENT = "replace with <{0}> element";

    private final String m_name;
    private final Namespace m_namespace;

    private final Deprecation m_deprecation;
    private final String      m_deprecationResolutionMessage;

    protected ElementDefStatic(String           name,
                               Namespace        namespace) {
        this(name,
             namespace,
             Deprecation.NOT_DEPRECATED, 
             null);
    }

    protected ElementDefStatic(String           name,
                               Namespace        namespace,
                               Deprecation      deprecation, 
                               String           deprecationResolutionMessage) {
        // The fallbacks mean getName and getNamespace never return null, and a null deprecation
        // becomes NOT_DEPRECATED.
        if(null == name)      name = "";
        if(null == namespace) namespace = Namespace.NULL;

        m_name           = name;
        m_namespace      = namespace;
        
        m_deprecation                  = ((deprecation != null) ? deprecation  : Deprecation.NOT_DEPRECATED);
        m_deprecationResolutionMessage = StringUtil.notEmpty(deprecationResolutionMessage);
    }

    public String getName() {
        return m_name;
    }

    public Namespace getNamespace() {
        return m_namespace;
    }
    
    public Deprecation getDeprecation() {
    	return m_deprecation;
    }
    
    public boolean isDeprecated() {
    	return (getDeprecation() == Deprecation.DEPRECATED);
    }

    public String getDeprecationResolutionMessage() {
    	// With no stored advice, deprecated items get "remove the element" and others get null.
    	// The stored text is used even when the item is not deprecated.
    	if (!StringUtil.isDefined(m_deprecationResolutionMessage)) {
    		return (isDeprecated() ? MSG_DEPRECATION_RESOLUTION_DEFAULT : null); 
    	} else {
    		// A value with no space, tab, CR or LF is taken as an element name: newTag becomes
    		// "replace with <newTag> element", while "use the pool settings" is returned
    		// unchanged.
    		if (!StringUtil.containsAnyOf(m_deprecationResolutionMessage, WORD_DELIMS)) {
    			return MessageFormat.format(MSG_REPLACE_WITH_ELEMENT, m_deprecationResolutionMessage);
    		} else {
    			return m_deprecationResolutionMessage;
    		}
    	}
    }
    
    /**
     * Returns the same text checkDeprecation emits, or null when not deprecated; for example, a
     * deprecated oldTag with no advice gives "The child element <oldTag> is deprecated: remove the
     * element. Please update configuration."
     */
    public String getDeprecationMessage() {
    	if (isDeprecated()) {
    		return MessageFormat.format(MSG_DEPRECATED_MSG, getName(), getDeprecationResolutionMessage());
    	}
    	
    	return null;
    }
    
    protected void checkDeprecation(ValidationMessages messages) {
    	if (isDeprecated()) {
            // Deprecation is reported as a warning, not an error, so it does not affect the
            // cardinality outcome.
            messages.addWarning(MessageFormat.format(MSG_DEPRECATED_MSG, getName(), getDeprecationResolutionMessage()));
        }
    }

    @Override
    public int hashCode() {
        // The hash uses the derived advice text rather than the raw field, matching what equals
        // compares.
        return HashCodeUtil.hash(
               HashCodeUtil.hash(
               HashCodeUtil.hash(
               HashCodeUtil.hash(0, getName()), 
                                    getNamespace()),
                                    getDeprecation()),
                                    getDeprecationResolutionMessage());
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) return true;
        if(other instanceof ElementDefStatic) {
            // Because the derived advice is compared, a deprecated item with no advice equals one
            // whose advice is literally "remove the element".
            return StringUtil.areReferencesEqual(getName(),                             ((ElementDefStatic)other).getName()) &&
                    ObjectUtil.areReferencesEqual(getNamespace(),                       ((ElementDefStatic)other).getNamespace()) &&
                    getDeprecation() == ((ElementDefStatic)other).getDeprecation() &&
                    StringUtil.areReferencesEqual(getDeprecationResolutionMessage(),   ((ElementDefStatic)other).getDeprecationResolutionMessage());
        }
        return false;
    }

    @Override
    public StringBuilder buildString(StringBuilder buf, int level) {
        // Only the name is printed; namespace and deprecation are left out of the string form.
        StringBuilder b = super.buildString(buf, level);
        StringUtil.toString(b, "Name", getName(), level + 1);
        return b;
    }
}
