/*
 * Contract for factories that make one kind of XMLBase object from the elements with their tag
 * and namespace.
 */
package t8ph.jcce.xml.w3c;

import org.w3c.dom.Element;

/**
 * Makes objects of type {@code T} from elements named by its tag and namespace.
 */
public interface XMLBaseFactory<T>
{

    /**
     * @return the local name of the elements this factory reads.
     */
    public String getTag();

    /**
     * @return the namespace of the elements this factory reads.
     */
    public Namespace getNamespace();

    /**
     * @param element an element with this factory's tag and namespace.
     * @return the object read from the element.
     */
    public T newInstance(Element element);
}
