/*
 * Picking parts of a document by element path.
 */
package t8ph.jcce.xml.w3c.displayfilters;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import t8ph.jcce.xml.w3c.Namespace;
import t8ph.jcce.xml.w3c.QName;

class DisplayFiltersTest
{
  @Test
  void pathsAndFilters() throws Exception
  {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newDefaultInstance();
    dbf.setNamespaceAware(true);
    // The tree is a with child b holding a c that has both x and t:x attributes, followed by a
    // second c placed directly under a.
    Element a = dbf.newDocumentBuilder()
        .parse(new InputSource(new StringReader("<a xmlns:t='urn:t'><b><c x='1' t:x='2'/></b><c/></a>"))).getDocumentElement();
    // deep is the c reached through a/b, and top is the c directly under a.
    Element deep = (Element) a.getFirstChild().getFirstChild(), top = (Element) a.getLastChild();

    XMLDisplayPath abc = new XMLDisplayPath("a", "b", "c");
    assertTrue(abc.matches(deep));
    // A path matches when it equals the trailing end of the element's ancestor chain, so b/c also
    // fits a/b/c.
    assertTrue(new XMLDisplayPath("b", "c").matches(deep));
    assertFalse(abc.matches(top), "shorter chain");
    // A path with more steps than the element has ancestors cannot match.
    assertFalse(new XMLDisplayPath("x", "a", "b", "c").matches(deep), "path longer than ancestors");

    XMLDisplayFilterAttribute plain = new XMLDisplayFilterAttribute(abc, "x");
    XMLDisplayFilterAttribute qualified = new XMLDisplayFilterAttribute(abc, null, new QName("x", new Namespace("urn:t", "t")));
    assertTrue(plain.matchesPath(deep));
    assertTrue(plain.matches(deep.getAttributeNode("x")));
    // An unqualified attribute name does not match an attribute in a namespace, even though the
    // local name is the same.
    assertFalse(plain.matches(deep.getAttributeNode("t:x")));
    assertTrue(qualified.matches(deep.getAttributeNode("t:x")));

    assertEquals("a/b/c/@x", plain.toString());
    // A namespaced attribute is written as {uri} followed by its local name.
    assertEquals("a/b/c/@{urn:t}x", qualified.toString());
    assertEquals("a/b/c/text()", new XMLDisplayFilterText(abc).toString());
    assertEquals("a/b/c/child::*", new XMLDisplayFilterChildren(abc, "--").toString());

    // Filters of different kinds differ, whichever side is asked.
    XMLDisplayFilterText text = new XMLDisplayFilterText(abc, "--");
    assertNotEquals(new XMLDisplayFilterChildren(abc, "--"), text);
    assertNotEquals(text, new XMLDisplayFilterChildren(abc, "--"));
    assertNotEquals(text, new XMLDisplayFilterAttribute(abc, "--", "x"));
    // Same kind, same path and same second argument give equal filters.
    assertEquals(text, new XMLDisplayFilterText(abc, "--"));
  }
}
