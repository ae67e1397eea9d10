/*
 * Implemented by objects that render themselves as JSON, as one line of text and as XML.
 */
package t8ph.jcce.json;

import t8ph.jcce.interfaces.base.HasToText;
import t8ph.jcce.interfaces.base.HasToXmlStream;

/**
 * An object that can be written in each of the response types: JSON, text and XML.
 */
public interface HasToResponseTypes extends HasToJson, HasToText, HasToXmlStream {
}
