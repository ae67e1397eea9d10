/*
 * Abstract base for element definitions that validate against a parent DOM element and report
 * problems through ValidationEngine. toString is built only from buildString starting at level 0,
 * and subclasses extend buildString by calling super first and then appending their own fields.
 * getNames turns a mixed collection of definitions into display names.
 */
package t8ph.jcce.validation.items;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;

import t8ph.jcce.util.StringUtil;
import t8ph.jcce.validation.ValidationMessages;
import t8ph.jcce.xml.w3c.XMLBase;

public abstract class ElementDefItem implements ValidationItem {

    public abstract ValidationResultElement validate(XMLBase xmlData, Element parentElement, ValidationMessages messages);

    protected void addError(XMLBase xmlData, ValidationMessages messages, String errorMessage) {
        ValidationEngine.addError(xmlData, messages, errorMessage);
    }

    @Override
    public StringBuilder buildString(StringBuilder buf, int level) {
        StringUtil.toStringSimpleClass(buf, this, level);
        return buf;
    }

    /**
     * Final, so every subclass's text comes from its buildString override.
     */
    @Override
    public final String toString() {
        return buildString(new StringBuilder(), 0).toString();
    }

    /**
     * A null collection yields an empty list. Static definitions contribute their name and dynamic
     * ones contribute "Factory: " plus the class name; other item kinds and undefined names are
     * skipped. For example, a static definition named server followed by a dynamic one with
     * factory a.B gives [server, Factory: a.B], in iteration order.
     */
    public static Collection<String> getNames(Collection<? extends ValidationItem> defs) {
        Collection<String> names = new ArrayList<>();
        if (null != defs) {
            for (ValidationItem def : defs) {
                if ((def instanceof ElementDefStatic)) {
                	ElementDefStatic elementDef = (ElementDefStatic) def;
                    String name = elementDef.getName();
                    if (StringUtil.isDefined(name)) {
                        names.add(name);
                    }
                }
                if ((def instanceof ElementDefDynamicChild)) {
                	ElementDefDynamicChild elementDef = (ElementDefDynamicChild) def;
                	String name = elementDef.getFactoryClassName();
                    if (StringUtil.isDefined(name)) {
                        names.add("Factory: " + name);
                    }
                }
            }
        }
        return names;
    }
}
