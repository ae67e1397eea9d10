/*
 * Base class of the UUID factories and the public way to obtain one: a V4 factory, a V1 factory for
 * a hardware address, or a V1 factory resumed from the saved state of another, also from that state
 * written as JSON and read back.
 */
package t8ph.jcce.util.uuid;

import java.io.Reader;

import t8ph.jcce.exception.CoreLimitExceededException;
import t8ph.jcce.json.JSONParseException;
import t8ph.jcce.json.JSONParser;
import t8ph.jcce.json.JSONParserFactory;

/**
 * Factory for RFC 4122 UUIDs.
 */
public abstract class UUIDFactory
{
  /**
   * Returns a new factory for random (version 4) UUIDs.
   *
   * @return  The factory.
   */
  public static UUIDFactory newV4Factory()
  {
    return new V4Factory();
  }

  /**
   * Returns a new factory for time-based (version 1) UUIDs.
   *
   * @param hw    The 48 bit hardware address, or a 64 bit one built from a 48 bit address by
   *              inserting 0xff 0xfe after its third byte.
   *
   * @return  The factory.
   *
   * @throws IllegalArgumentException
   *              If the hardware address is invalid.
   */
  public static UUIDFactory newV1Factory(byte[] hw)
  {
    V1Factory._validateHardwareAddress(hw);
    if (hw.length == 8)
    {
      // Drop the 0xff 0xfe of bytes 3 and 4 to get back the 48 bit address.
      hw = new byte[] {hw[0], hw[1], hw[2], hw[5], hw[6], hw[7]};
    }
    return new V1Factory(hw);
  }

  /**
   * Returns a time-based (version 1) UUID factory resumed from a saved state.
   *
   * @param factoryState
   *              The state, as returned by {@link #getState()} of a version 1 factory.
   *
   * @return  The factory.
   */
  public static UUIDFactory resumeV1Factory(AbstractFactoryState factoryState)
  {
    return new V1Factory(factoryState);
  }

  /**
   * Returns a time-based (version 1) UUID factory resumed from a saved state written as JSON.
   *
   * @param reader  The JSON written by the state's toJson.
   *
   * @return  The factory.
   *
   * @throws JSONParseException
   *              If the JSON is malformed or a field has an invalid value.
   */
  public static UUIDFactory resumeV1Factory(Reader reader)
    throws JSONParseException
  {
    V1Factory.FactoryState factoryState = new V1Factory.FactoryState();
    JSONParser parser = JSONParserFactory.newInstance().newParser(reader);
    parser.setHandler(factoryState);
    parser.parse();
    return resumeV1Factory(factoryState);
  }

  /**
   * Returns the version of the UUIDs this factory generates.
   *
   * @return  The version.
   */
  public abstract UUIDVersion getVersion();

  /**
   * Generates a new UUID.
   *
   * @return  The 16 bytes of the UUID.
   *
   * @throws CoreLimitExceededException
   *              If no more UUIDs can be generated at the moment.
   */
  public abstract byte[] newUUID()
    throws CoreLimitExceededException;

  /**
   * Returns whether the factory has state that must be saved to resume it.
   *
   * @return  <code>true</code> if {@link #getState()} returns the state to save.
   */
  public boolean requiresState()
  {
    return false;
  }

  /**
   * Returns a snapshot of the factory's state.
   *
   * @return  The state, or <code>null</code> if the factory does not require state.
   */
  public AbstractFactoryState getState()
  {
    return newState();
  }

  /**
   * Creates a snapshot of the factory's state.
   *
   * @return  The state, or <code>null</code> if the factory does not require state.
   */
  protected AbstractFactoryState newState()
  {
    return null;
  }
}
