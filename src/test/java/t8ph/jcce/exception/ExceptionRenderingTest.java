/*
 * Exceptions that render themselves, and the rules they rest on.
 */
package t8ph.jcce.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.jupiter.api.Test;

import t8ph.jcce.json.JSONHandler;
import t8ph.jcce.json.JSONParser;
import t8ph.jcce.json.JSONParserFactory;
import t8ph.jcce.json.JSONSerializer;
import t8ph.jcce.json.JsonHandlerBase;
import t8ph.jcce.validation.ValidationMessage;
import t8ph.jcce.validation.ValidationMessages;
import t8ph.jcce.xdas.XdasOutcome;
import t8ph.jcce.xml.exception.XmlAttributeInvalidException;
import t8ph.jcce.xml.exception.XmlAttributeMissingException;
import t8ph.jcce.xml.exception.XmlDateInvalidException;
import t8ph.jcce.xml.exception.XmlElementMissingException;
import t8ph.jcce.xml.exception.XmlElementTextMissingException;
import t8ph.jcce.xml.exception.XmlTransformException;

/**
 * Checks the text, JSON, XML and buildString forms of exceptions, the peers of an invalid-object
 * exception, messages filled with null values, and cause chains joined in toString.
 */
class ExceptionRenderingTest {

    @Test
    void limitExceededRendersReasonMessageAndCause() throws Exception {
        final IOException loCause = new IOException("disk full");
        // Takes only a message and a cause; the reason and the level come from the exception type
        // itself.
        final CoreLimitExceededException loEx = new CoreLimitExceededException("too many", loCause);
        assertEquals("too many", loEx.getMessage());
        assertEquals(XdasOutcome.XDAS_OUT_THRESHOLD_EXCEEDED, loEx.getReason());
        assertEquals(Level.WARNING, loEx.getLoggableMessage().getLevel());

        // toText indents by one space for each level; the CoreException part is nested under the
        // outcome part, and the cause shows as its toString.
        assertEquals("CoreExceptionWithOutcome:\n reason: XDAS_OUT_THRESHOLD_EXCEEDED\n CoreException:\n"
                + "  message: too many\n  level: WARNING\n  cause: java.io.IOException: disk full\n", loEx.toText());

        // JSON written inside an object the test opens, then read back event by event.
        final StringWriter loJson = new StringWriter();
        final JSONSerializer loSer = new JSONSerializer(loJson);
        loSer.startObject();
        loEx.toJson(loSer);
        loSer.endObject();
        final StringBuilder lsbEvents = new StringBuilder();
        final JSONParser loParser = JSONParserFactory.newInstance().newParser(new StringReader(loJson.toString()));
        // Records only object starts and ends, names and string values; no other events appear in
        // the string.
        loParser.setHandler(new JsonHandlerBase() {
            @Override
            public JSONHandler startObject() throws IOException {
                lsbEvents.append('{');
                // Each override calls super, so the base handler still supplies the handler that
                // the parser uses for the next event.
                return super.startObject();
            }

            @Override
            public JSONHandler endObject() throws IOException {
                lsbEvents.append('}');
                return super.endObject();
            }

            @Override
            public JSONHandler name(final String fsName) throws IOException {
                lsbEvents.append(fsName).append('=');
                return super.name(fsName);
            }

            @Override
            public JSONHandler stringValue(final String fsValue) throws IOException {
                lsbEvents.append(fsValue).append(';');
                return super.stringValue(fsValue);
            }
        });
        loParser.parse();
        // The reason and the inner CoreException object sit inside the outcome object, which sits
        // inside the object the test opened.
        assertEquals("{CoreExceptionWithOutcome={reason=XDAS_OUT_THRESHOLD_EXCEEDED;CoreException={"
                + "message=too many;level=WARNING;cause=java.io.IOException: disk full;}}}", lsbEvents.toString());

        final StringWriter loXml = new StringWriter();
        final XMLStreamWriter loXw = XMLOutputFactory.newInstance().createXMLStreamWriter(loXml);
        // Writes no document start, so the output begins with the element; flush moves any
        // buffered output into the StringWriter.
        loEx.toXml(loXw);
        loXw.flush();
        // The regex accepts an empty CoreException either self-closed or as a start and end pair.
        // In XML the reason is written as threshold_exceeded, while the text and JSON forms use
        // the enum name.
        assertTrue(loXml.toString().matches("<CoreExceptionWithOutcome reason=\"threshold_exceeded\"><CoreException"
                + " message=\"too many\" level=\"WARNING\" cause=\"java.io.IOException: disk full\""
                + "(/>|></CoreException>)</CoreExceptionWithOutcome>"), loXml.toString());

        // buildString uses capitalised labels on one flat level, with the reason after the cause,
        // unlike toText.
        assertEquals("CoreLimitExceededException:\n Message: too many\n Level: WARNING\n"
                + " Cause: java.io.IOException: disk full\n Reason: XDAS_OUT_THRESHOLD_EXCEEDED\n",
                loEx.buildString(new StringBuilder(), 0).toString());
    }

    @Test
    void invalidObjectKeepsErrorsAndWarningsAsPeers() {
        final List<String> lcContext = List.of("cfg");
        // Adds an information message only while iterating, so the test can check that information
        // messages are not turned into peers.
        final ValidationMessages loMessages = new ValidationMessages(lcContext) {
            @Override
            public Iterator<ValidationMessage> iterator() {
                final List<ValidationMessage> lcAll = new ArrayList<>();
                super.iterator().forEachRemaining(lcAll::add);
                lcAll.add(ValidationMessage.information(lcContext, "just a note"));
                return lcAll.iterator();
            }
        };
        loMessages.addError("bad value", new IOException("io"));
        loMessages.addWarning("old attribute");

        // The top message names the object through the supplier and is SEVERE. The error and the
        // warning become peers in the order they were added, each with its own level; the
        // information message is absent.
        assertEquals("CoreException:\n message: 'order' failed validation.\n level: SEVERE\n peers:\n"
                + "  CoreException:\n   message: bad value\n   level: SEVERE\n   cause: java.io.IOException: io\n"
                + "  CoreException:\n   message: old attribute\n   level: WARNING\n",
                new CoreInvalidObjectException(() -> "order", loMessages).toText());
    }

    @Test
    void xmlAndContentTypeExceptionsShowNullAndUseLevel() {
        // FINE differs from any level these exceptions use by default, so the assertions show that
        // the level given is the one kept.
        final Level loLevel = Level.FINE;
        // Each null argument is shown as [null] in the message, not as the bare word null.
        final CoreException[] laEx = {
            new XmlAttributeInvalidException(loLevel, null, null),
            new XmlAttributeMissingException(loLevel, null, null),
            new XmlDateInvalidException(loLevel, null, null),
            new XmlElementMissingException(loLevel, (String)null),
            new XmlElementMissingException(loLevel, null, (String)null),
            new XmlElementTextMissingException(loLevel, null, (String)null),
            new CoreHTTPContentTypeInvalidException(loLevel, "text/xml", null),
        };
        // Same order as laEx; each text pairs with the exception at the same index.
        final String[] laText = {
            "The value of the XML attribute named [null] on element named [null] was malformed.",
            "The XML attribute named [null] on element named [null] was not found in the XML document. ",
            "Error decoding an XML date. Reason: [Unknown]. Encoded data string: [null].",
            "The XML element named \"[null]\" was not found in the XML document.",
            "The XML element named \"[null]\" (a child element of the parent element named \"[null]\")"
                + " was not found in the XML document.",
            "The text value of XML element named \"[null]\" (a child element of the parent element named"
                + " \"[null]\") was not found in the XML document.",
            "Invalid/Unexpected HTTP content type received. Expected \"text/xml\", received \"[null]\".",
        };
        for (int i = 0; i < laEx.length; i++) {
            assertEquals(laText[i], laEx[i].getMessage());
            assertEquals(loLevel, laEx[i].getLoggableMessage().getLevel());
        }
        // Created without a level, this exception is SEVERE.
        assertEquals(Level.SEVERE, new XmlTransformException(null).getLoggableMessage().getLevel());
    }

    @Test
    void syntaxExceptionJoinsCauseChainUpToNestedSyntaxException() {
        final SyntaxException loInner = new SyntaxException("inner", new IOException("deep"));
        final SyntaxException loOuter = new SyntaxException("outer", new IllegalStateException("mid", loInner));
        // toString joins each throwable's class and message with " <== ", following the causes
        // through the nested SyntaxException down to its own cause.
        assertEquals("t8ph.jcce.exception.SyntaxException: outer <== java.lang.IllegalStateException: mid"
                + " <== t8ph.jcce.exception.SyntaxException: inner <== java.io.IOException: deep", loOuter.toString());
        // With no cause, only the class name and the message remain.
        assertEquals("t8ph.jcce.exception.SyntaxException: plain", new SyntaxException("plain").toString());
    }
}
