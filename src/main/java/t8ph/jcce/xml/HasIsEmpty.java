/*
 * Marks objects that can tell whether they hold any content.
 */
package t8ph.jcce.xml;

/**
 * An object that can be empty.
 */
public interface HasIsEmpty
{
    /**
     * @return {@code true} if this object holds no content.
     */
    boolean isEmpty();
}
