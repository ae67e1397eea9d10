/*
 * Configuration XML with Inject elements, and configuration
 * lists read from and written back to elements.
 */
package t8ph.jcce.xml.w3c;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import t8ph.jcce.validation.items.AttrDefEnum;

class ConfigXmlTest
{
  /**
   * Namespace declaration spliced into each root tag so the c: prefix on Holder and Inject
   * resolves to the configuration namespace.
   */
  private static final String CFG = "xmlns:c='uri.osp.xml.config.05.2015'";

  private static Document parse(DocumentBuilder builder, String strXml) throws Exception
  {
    return builder.parse(new InputSource(new StringReader(strXml)));
  }

  /**
   * Parses with a stock namespace-aware JDK builder, so expected trees and injected property
   * values are built without going through CfgDocumentBuilder.
   */
  private static Document jdk(String strXml) throws Exception
  {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newDefaultInstance();
    dbf.setNamespaceAware(true);
    return parse(dbf.newDocumentBuilder(), strXml);
  }

  @Test
  void injectProperties() throws Exception
  {
    CfgDocumentBuilderFactory factory = new CfgDocumentBuilderFactory();
    factory.setNamespaceAware(true);
    CfgDocumentBuilder builder = (CfgDocumentBuilder) factory.newDocumentBuilder();
    // An Element property injects its child nodes: the expected tree holds x and y in place of the
    // Inject, but not the Holder wrapper.
    builder.getProperties().put("two", jdk("<c:Holder " + CFG + "><x/><y a='1'>v</y></c:Holder>").getDocumentElement());
    // A String property becomes a text node, so its '<' reappears as the escaped &lt; in the
    // expected tree rather than as markup.
    builder.getProperties().put("text", "plain <text");

    // Covers the empty-tag and open/close Inject forms, a preceding comment that must survive, and
    // an unknown property name that must leave nothing behind.
    Document doc = parse(builder, "<r " + CFG + "><!--n--><c:Inject propertyName='two'/><c:Inject propertyName='text'></c:Inject>"
                                  + "<c:Inject propertyName='none.such'/><z/></r>");
    // isEqualNode compares the whole tree, including node order and the comment, so any stray or
    // misplaced node fails this check.
    assertTrue(jdk("<r " + CFG + "><!--n--><x/><y a='1'>v</y>plain &lt;text<z/></r>").isEqualNode(doc), "injected");

    // Inject written with name instead of propertyName must make the parse fail with SAXException
    // rather than be skipped.
    assertThrows(SAXException.class, () -> parse(builder, "<r " + CFG + "><c:Inject name='two'/></r>"));
  }

  /**
   * Entries are recognised only in this namespace, which the test documents bind to the prefix t.
   */
  static final Namespace NS = new Namespace("urn:t", "t");

  static class Name extends ConfigListEntry
  {
    Name(Element e) { super(e); }
    Name(Name n) { super(n); }
  }

  static class Names extends ConfigList<Name>
  {
    Names(Element e) { super(e); }

    @Override
    protected XMLBaseFactory<Name> getEntryFactory()
    {
      return new XMLBaseFactoryImpl<Name>(NS, "name")
      {
        @Override
        public Name newInstance(Element e) { return new Name(e); }
      };
    }

    @Override
    protected Name copy(Name entry) { return new Name(entry); }
  }

  @Test
  void configListRoundTrip() throws Exception
  {
    // b keeps its text in the text attribute and gives its location in a capitalised form.
    String a = "<t:name>a</t:name>", b = "<t:name location='Attribute' text='b'/>";
    Names first = new Names(jdk("<t:names xmlns:t='urn:t' type='k'>" + a + "<name>x</name>" + b + "</t:names>").getDocumentElement());
    assertEquals("k", first.getType());
    assertEquals(List.of("a", "b"), List.copyOf(first.getEntriesText()));

    Document doc = jdk("<d/>");
    Element written = first.createElement(doc);
    // The location comes back in lower case, whatever case it was read in.
    assertEquals("attribute", ((Element) written.getLastChild()).getAttribute("location"));
    // Entry a used the default location, so no location attribute is written for it.
    assertFalse(((Element) written.getFirstChild()).hasAttribute("location"), "default location left out");
    Names again = new Names(written);
    assertEquals(first, again);
    assertEquals(List.of("a", "b"), List.copyOf(again.getEntriesText()));

    // Equality and hashCode ignore entry order but depend on type: b before a still equals first,
    // while type j does not.
    Names reversed = new Names(jdk("<t:names xmlns:t='urn:t' type='k'>" + b + a + "</t:names>").getDocumentElement());
    assertEquals(first, reversed);
    assertEquals(first.hashCode(), reversed.hashCode());
    assertNotEquals(first, new Names(jdk("<t:names xmlns:t='urn:t' type='j'>" + a + b + "</t:names>").getDocumentElement()));

    // Takes the first AttrDefEnum among the validation items of entry a, which checks the allowed
    // location values.
    AttrDefEnum<?> location = (AttrDefEnum<?>) first.getEntries().iterator().next().getValidationItems(null).stream()
        .filter(i -> i instanceof AttrDefEnum).findFirst().get();
    assertTrue(location.allowedValue("textnode"));
    assertFalse(location.allowedValue("bogus"));
  }
}
