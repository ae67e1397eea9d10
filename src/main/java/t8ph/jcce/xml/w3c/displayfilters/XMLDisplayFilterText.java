/*
 * Filter for the text of elements matched by the path. It adds only an XPath-style suffix to the
 * path text, and keeps the base equality, whose class check separates it from other filter kinds.
 */
package t8ph.jcce.xml.w3c.displayfilters;

public class XMLDisplayFilterText extends XMLDisplayFilter
{

    public XMLDisplayFilterText(final XMLDisplayPath path)
    {
        super(path);
    }

    public XMLDisplayFilterText(final XMLDisplayPath path,
                                final String strAlternateValue)
    {
        super(path, strAlternateValue);
    }

    @Override
    public String toString()
    {
        return (super.toString() + "/text()");
    }

}
