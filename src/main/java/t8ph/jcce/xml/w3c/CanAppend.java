/*
 * Contract for objects that take a DOM node and return an Element.
 */
package t8ph.jcce.xml.w3c;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface CanAppend
{

    public Element append(Node node);
}
