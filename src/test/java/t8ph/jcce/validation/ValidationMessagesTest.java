/*
 * Validation messages collected, carried and rendered; construction messages listed.
 */
package t8ph.jcce.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.jupiter.api.Test;

import t8ph.jcce.json.JSONUtils;

/**
 * Checks that ValidationMessages records errors and warnings in the order added, each carrying the
 * context list given at construction. It also checks that a message renders as text, JSON and XML,
 * and that ConstructionMessagesImpl counts and lists its messages.
 */
class ValidationMessagesTest
{
  @Test
  void messagesAreCollectedCarriedAndRendered() throws Exception
  {
    IllegalStateException cause = new IllegalStateException("boom");
    ValidationMessages msgs = new ValidationMessages(List.of("cfg", "entry"));
    msgs.addError("bad id");
    // With no text, the message becomes "Unexpected error: " plus the cause's string form, and the
    // cause itself is kept.
    msgs.addError(null, cause);
    msgs.addWarning("old attr");
    List<ValidationMessage> list = new ArrayList<>();
    msgs.forEach(list::add);

    assertEquals(3, list.size());
    ValidationMessage error = list.get(0);
    assertTrue(error.isError());
    assertEquals("bad id", error.getMessage());
    assertEquals(List.of("cfg", "entry"), List.copyOf(error.getContext()));
    assertNull(error.getCause());
    assertTrue(list.get(1).isError());
    assertEquals("Unexpected error: java.lang.IllegalStateException: boom", list.get(1).getMessage());
    assertSame(cause, list.get(1).getCause());
    assertTrue(list.get(2).isWarning());
    assertEquals("old attr", list.get(2).getMessage());

    String text = error.toText();
    // The context list is joined with "/" in the text, JSON and XML forms alike.
    assertTrue(text.contains("Error") && text.contains("cfg/entry") && text.contains("bad id"), text);
    assertEquals("{\"Severity\":\"Error\",\"Message\":\"bad id\",\"Context\":\"cfg/entry\"}",
                 JSONUtils.toString(error, false));
    StringWriter out = new StringWriter();
    XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
    error.toXml(writer);
    writer.flush();
    // Only the start of the XML is compared, up to the Context attribute.
    assertTrue(out.toString().startsWith(
      "<ValidationMessage Severity=\"Error\" Message=\"bad id\" Context=\"cfg/entry\""), out.toString());

    ConstructionMessagesImpl cm = new ConstructionMessagesImpl();
    cm.addConstructionError("no key");
    cm.addConstructionWarning("weak key");
    // A throwable is recorded as an error whose text is its string form; toString lists each
    // message as "Level: text" on its own line, in insertion order.
    cm.addConstructionMessage(cause);
    assertEquals(3, cm.size());
    assertEquals("Error: no key\nWarning: weak key\nError: java.lang.IllegalStateException: boom\n",
                 cm.toString());
  }
}
