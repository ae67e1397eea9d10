/*
 * Saved state of a UUIDFactory. It writes itself as one JSON object, the version followed by the
 * fields of its subclass (emitJson), and as a JSON handler it reads such an object back.
 */
package t8ph.jcce.util.uuid;

import java.io.IOException;

import t8ph.jcce.exception.ParsingValidationException;
import t8ph.jcce.json.HasToJson;
import t8ph.jcce.json.JSONHandler;
import t8ph.jcce.json.JSONParseException;
import t8ph.jcce.json.JsonHandlerBase;

/**
 * Base class for the state of a {@link UUIDFactory} that requires one.
 */
public abstract class AbstractFactoryState extends JsonHandlerBase implements HasToJson
{
  private static final String FIELD_VERSION = "version";

  /** The version of the factory this state belongs to. */
  private UUIDVersion m_version;

  /**
   * Returns the version of the factory.
   *
   * @return  The version.
   */
  public UUIDVersion getVersion()
  {
    return m_version;
  }

  /**
   * Sets the version of the factory.
   *
   * @param version The version.
   */
  public void setVersion(UUIDVersion version)
  {
    m_version = version;
  }

  /**
   * Writes the fields of the state as members of the object already started.
   *
   * @param jsonHandler The handler to write to.
   *
   * @throws IOException  If the handler fails.
   */
  public abstract void emitJson(JSONHandler jsonHandler)
    throws IOException;

  /**
   * Writes the state as one object: the version, then the fields written by emitJson.
   */
  @Override
  public void toJson(JSONHandler jsonHandler)
    throws IOException
  {
    jsonHandler.startObject();
    jsonHandler.name(FIELD_VERSION).stringValue(getVersion().name());
    emitJson(jsonHandler);
    jsonHandler.endObject();
  }

  @Override
  public JSONHandler stringValue(String value)
    throws IOException
  {
    // Only the top-level "version" member is read; as in V1Factory.FactoryState, a bad value fails
    // naming the field.
    if ((getObjectDepth() == 0) && (getDepth() == 1) && FIELD_VERSION.equals(getMemberName()))
    {
      try
      {
        setVersion(UUIDVersion.valueOf(value));
      }
      catch (IllegalArgumentException ex)
      {
        throw
          new ParsingValidationException(
            new JSONParseException("Invalid value for field " + FIELD_VERSION + ": " + value));
      }
    }
    return super.stringValue(value);
  }
}
