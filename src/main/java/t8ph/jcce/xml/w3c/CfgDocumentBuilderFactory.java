/*
 * Produces CfgDocumentBuilder instances in place of the plain builder. Each newDocumentBuilder
 * call takes the factory's current SAX parser factory, comment and whitespace flags, features and
 * attributes. Settings made on the factory before that call therefore apply to the new builder.
 */
package t8ph.jcce.xml.w3c;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

public class CfgDocumentBuilderFactory
    extends DocumentBuilderFactoryBase
{

    @Override
    public DocumentBuilder newDocumentBuilder()
        throws ParserConfigurationException
    {
        // A new builder is created on every call; no instance is shared.
        return new CfgDocumentBuilder(getSaxParserFactory(),
                                      isIgnoringComments(),
                                      isIgnoringElementContentWhitespace(),
                                      getDomFactoryFeatures(),
                                      getAttributes());
    }
}
