/*
 * Attribute and element definitions checked on a DOM element, and the rules they rest on.
 */
package t8ph.jcce.validation.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import t8ph.jcce.enumerations.Cardinality;
import t8ph.jcce.enumerations.Deprecation;
import t8ph.jcce.enumerations.Required;
import t8ph.jcce.interfaces.base.HasId;
import t8ph.jcce.interfaces.base.HasIsEnabled;
import t8ph.jcce.validation.ValidationMessage;
import t8ph.jcce.validation.ValidationMessages;
import t8ph.jcce.xml.w3c.ConfigListEntry.TextLocation;
import t8ph.jcce.xml.w3c.Namespace;
import t8ph.jcce.xml.w3c.QName;
import t8ph.jcce.xml.w3c.XMLUtil;

/**
 * Checks attribute, element and content definitions against small DOM elements built by parent().
 * Each check returns a typed result (missing, valid, present but invalid, or matched or unmatched
 * cardinality) and adds errors or warnings to msgs. drain() reads those messages as "Level: text"
 * and starts a fresh collection, so each assertion sees only what the checks since the previous
 * drain produced.
 */
class ValidationItemsTest {

    private ValidationMessages msgs = new ValidationMessages(List.of("test"));

    /** The messages so far as "level: text", after which msgs starts empty. */
    private List<String> drain() {
        List<String> texts = new ArrayList<>();
        for (ValidationMessage m : msgs) {
            texts.add(m.getLevel() + ": " + m.getMessage());
        }
        // A new collection replaces the old one rather than clearing it, so the returned texts
        // cover only messages made since the last drain.
        msgs = new ValidationMessages(List.of("test"));
        return texts;
    }

    /**
     * The element has no namespace and is not appended to the document; each name becomes an empty
     * child element, in the given order.
     */
    private static Element parent(String... children) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element parent = doc.createElementNS(null, "parent");
        for (String child : children) {
            parent.appendChild(doc.createElementNS(null, child));
        }
        return parent;
    }

    @Test
    void definitionsCheckAnElement() throws Exception {
        Element e = parent();
        e.setAttribute("enabled", "yes");
        e.setAttribute("location", "textnode");
        // No id attribute is set, so the required-id definition reports the value as missing and
        // adds an error.
        ValidationResultValue r = HasId.ATTR_DEF_ID_REQUIRED.validate(null, XMLUtil.getAttributeNS(e, Namespace.NULL, "id"), msgs);
        assertInstanceOf(ValidationResultValueDoesNotExist.class, r);
        // "yes" is not accepted as a boolean: the result is present but invalid and still holds
        // "yes", and the message is a warning naming the default true rather than an error.
        r = HasIsEnabled.ATTR_DEF_ENABLED_DEFAULT_TRUE.validate(null, XMLUtil.getAttributeNS(e, Namespace.NULL, "enabled"), msgs);
        assertInstanceOf(ValidationResultValueExistsButInvalid.class, r);
        assertEquals("yes", r.getValue().getValue());
        // "textnode" is one of the spellings the later message lists, "textnode, attribute", so it
        // is valid, while "bogus" gives an error.
        AttrDefEnum<TextLocation> location = new AttrDefEnum<>("location", TextLocation.ATTRIBUTE);
        assertInstanceOf(ValidationResultValueExistsAndValid.class,
                location.validate(null, XMLUtil.getAttributeNS(e, Namespace.NULL, "location"), msgs));
        assertInstanceOf(ValidationResultValueExistsButInvalid.class, location.validate(null, "bogus", msgs));
        assertEquals(List.of("Error: The required attribute 'id' is missing.",
                "Warning: The attribute 'enabled' must be a valid boolean value (found 'yes'). The default value 'true' will be used.",
                "Error: The attribute 'location' must be a valid enum value of type 'textnode, attribute' (found 'bogus')."),
                drain());

        ElementDefStaticChild one = new ElementDefStaticChild(new QName("child", Namespace.NULL), Cardinality.ONE);
        // With Cardinality.ONE, no child gives an unmatched result and a missing-child error; one
        // "child" matches even beside an "other" sibling, which is not counted.
        assertInstanceOf(ValidationResultElementUnMatchedCardinality.class, one.validate(null, e, msgs));
        assertInstanceOf(ValidationResultElementMatchedCardinality.class, one.validate(null, parent("child", "other"), msgs));
        assertEquals(List.of("Error: The required child element 'child' is missing under parent 'parent'."), drain());
        // Two matching children break ONE: the result is unmatched and reports the count of 2.
        ValidationResultElement two = one.validate(null, parent("child", "child"), msgs);
        assertInstanceOf(ValidationResultElementUnMatchedCardinality.class, two);
        assertEquals(2, two.getCount());
        String mismatch = drain().get(0);
        // The cardinality's XML spelling belongs to Cardinality, so only the text around it is checked.
        assertTrue(mismatch.startsWith("Error: The child element 'child' should exist '")
                && mismatch.endsWith("' times under parent element 'parent', but '2' instances were found."), mismatch);
    }

    @Test
    void deprecationAndReplacementTagsWarn() throws Exception {
        // A deprecated attribute with a replacement name says to replace it, one without says to
        // remove it, and a deprecated element uses its own text; each gives a warning.
        new AttrDefString("old", Deprecation.DEPRECATED, "fresh").validate(null, "x", msgs);
        new AttrDefBoolean("gone", Deprecation.DEPRECATED).validate(null, "true", msgs);
        new ElementDefStaticChild("child", Namespace.NULL, null, Deprecation.DEPRECATED, "use the new element")
                .validate(null, parent("child"), msgs);
        // A "$[REPLACE name]" value warns and names the replacement; content with surrounding
        // spaces and no name is still recognised and gets the unspecified placeholder.
        new AttrDefString("host").validate(null, "$[REPLACE hostName]", msgs);
        new ContentDefItem(Required.OPTIONAL) {}.validate(null, "port", " $[REPLACE] ", msgs);
        assertEquals(List.of(
                "Warning: The attribute 'old' is deprecated: replace with 'fresh' attribute. Please update configuration.",
                "Warning: The attribute 'gone' is deprecated: remove the attribute. Please update configuration.",
                "Warning: The child element <child> is deprecated: use the new element. Please update configuration.",
                "Warning: The value of the attribute 'host' is a replacement tag that has not been replaced with valid content. The attribute value needs to be replaced with 'hostName'.",
                "Warning: The content of the element named 'port' is a replacement tag that has not been replaced with valid content. The content value needs to be replaced with '[Unspecified Replacement Value]'."),
                drain());
    }

    @Test
    void dynamicChildCountsOnlyItsFactorysChildren() throws Exception {
        Element e = parent("a", "b", "c", "d");
        // A child belongs to a factory when its user data under the ServiceLoader class name
        // equals the factory name; only "a" has "my.Factory", so the count is 1 and ONE matches
        // without messages.
        String key = ServiceLoader.class.getName();
        ((Element) e.getChildNodes().item(0)).setUserData(key, "my.Factory", null);
        ((Element) e.getChildNodes().item(1)).setUserData(key, "other.Factory", null);
        ElementDefDynamicChild def = new ElementDefDynamicChild("my.Factory", Cardinality.ONE);
        ValidationResultElement r = def.validate(null, e, msgs);
        assertInstanceOf(ValidationResultElementMatchedCardinality.class, r);
        assertEquals(1, r.getCount());
        assertTrue(drain().isEmpty());
        ((Element) e.getChildNodes().item(3)).setUserData(key, "my.Factory", null);
        // Marking "d" for the same factory raises the count to 2, so the result is unmatched and
        // the error names the factory.
        r = def.validate(null, e, msgs);
        assertInstanceOf(ValidationResultElementUnMatchedCardinality.class, r);
        assertEquals(2, r.getCount());
        assertTrue(drain().get(0).contains("factory 'my.Factory'"));
    }

    @Test
    void equalsAttributeValue() {
        AttrDefItem item = new AttrDefString("s");
        AttrDefBoolean bool = new AttrDefBoolean("b");
        // ValidationValueAny is used through the ValidationValueString type.
        ValidationValueString any = new ValidationValueAny();
        assertTrue(item.equalsAttributeValue(new ValidationValueString("a"), new ValidationValueString("a")));
        assertFalse(item.equalsAttributeValue(new ValidationValueString("a"), new ValidationValueString("b")));
        // An any value equals every other value, null included, whereas a real value against null
        // is unequal.
        assertTrue(item.equalsAttributeValue(any, null) && item.equalsAttributeValue(new ValidationValueString("a"), any));
        assertFalse(item.equalsAttributeValue(new ValidationValueString("a"), null));
        // The boolean definition treats "yes" and "no" as equal but "true" and "false" as
        // different, so it does not compare the raw text.
        assertTrue(bool.equalsAttributeValue(new ValidationValueString("yes"), new ValidationValueString("no")));
        assertFalse(bool.equalsAttributeValue(new ValidationValueString("true"), new ValidationValueString("false")));
        assertTrue(bool.equalsAttributeValue(any, new ValidationValueString("false")));
    }
}
