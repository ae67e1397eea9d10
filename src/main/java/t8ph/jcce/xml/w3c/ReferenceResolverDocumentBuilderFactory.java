/*
 * Produces ReferenceResolverDocumentBuilder instances, each with the factory's current SAX parser
 * factory, comment and whitespace flags, features and attributes.
 */
package t8ph.jcce.xml.w3c;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Makes {@link ReferenceResolverDocumentBuilder}s; it is created by class name, so it keeps the
 * public no-argument constructor.
 */
public class ReferenceResolverDocumentBuilderFactory
    extends DocumentBuilderFactoryBase
{

    @Override
    public DocumentBuilder newDocumentBuilder()
        throws ParserConfigurationException
    {
        return new ReferenceResolverDocumentBuilder(getSaxParserFactory(),
                                                    isIgnoringComments(),
                                                    isIgnoringElementContentWhitespace(),
                                                    getDomFactoryFeatures(),
                                                    getAttributes());
    }
}
