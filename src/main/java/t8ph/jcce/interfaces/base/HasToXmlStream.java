package t8ph.jcce.interfaces.base;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Implemented by objects that can write their data and child elements
 * to an {@code XMLStreamWriter}.
 *
 */
public interface HasToXmlStream {

    /**
     * Writes the data and child elements of this item to the specified
     * stream.
     *
     * @param writer The {@code XMLStreamWriter} instance that all data is to
     *  be written to.<br>
     *  An instance of the {@code XMLStreamWriter} interface must be provided.
     * @throws XMLStreamException If this element or a child element
     *  throws an exception.
     */
    void toXml(XMLStreamWriter writer) throws XMLStreamException;
}
