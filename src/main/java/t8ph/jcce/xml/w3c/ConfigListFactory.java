/*
 * Factory contract for ConfigList types that also reports the name and the value of the list's
 * type attribute.
 */
package t8ph.jcce.xml.w3c;

public interface ConfigListFactory<E extends ConfigListEntry, T extends ConfigList<E>>
    extends XMLBaseFactory<T>
{

    public String getTypeAttributeName();
    public String getTypeAttributeValue();
}
