/*
 * Generates time-based UUIDs from the wall clock, a per-millisecond tick counter, a 14-bit clock
 * sequence and a 6-byte node address. newUUID updates the shared clock fields under the instance
 * lock and then lays out the 16 bytes outside it. newState takes a snapshot of the same fields
 * into a FactoryState, under the same lock. FactoryState packs the node into a long and
 * round-trips all four values through JSON via emitJson and numberValue. The state-taking
 * constructor resumes a factory from such a snapshot, so its clock sequence and last timestamp
 * carry over.
 */
package t8ph.jcce.util.uuid;

import java.io.IOException;

import t8ph.jcce.exception.CoreLimitExceededException;
import t8ph.jcce.exception.ParsingValidationException;
import t8ph.jcce.io.FixedSizeMemoryOutputStream;
import t8ph.jcce.io.MemoryOutputStream;
import t8ph.jcce.json.JSONHandler;
import t8ph.jcce.json.JSONParseException;
import t8ph.jcce.stream.BinaryOutputStream;
import t8ph.jcce.util.RandomUtil;
import t8ph.jcce.util.StringUtil;

/**
 * Factory for RFC version 1 compliant time-based UUIDs.
 */
class V1Factory extends UUIDFactory
{
  private static final String FIELD_TIMESTAMP = "timestamp";
  private static final String FIELD_TICKS = "ticks";
  private static final String FIELD_NODE = "node";
  private static final String FIELD_SEQUENCE = "sequence";

  /**
   * Milliseconds added to a System.currentTimeMillis value so that it counts from the UUID epoch
   * instead; see newUUID.
   */
  private static final long JAVA_EPOCH_OFFSET = 12219292800000L;

  /**
   * Number of 100-nanosecond ticks in a millisecond. It is also the cap on UUIDs issued in one
   * millisecond, because tickCount must stay below it.
   */
  private static final long TICKS_PER_MILLI = 10000L;

  private static final byte VERSION = 1;

  /**
   * The node written as the last six UUID bytes, held as the same array passed to the constructor;
   * getHardwareAddress returns that array itself.
   */
  private final byte[] m_node;
  /**
   * Ticks already used within the millisecond m_oldSysTime; 0 for the first UUID of a millisecond.
   */
  private long m_tickCount;
  /**
   * Millisecond of the last issued UUID, on the Java clock; compared with the current time to
   * detect repeats and backward steps.
   */
  private long m_oldSysTime;
  /**
   * Clock sequence, always kept within 14 bits (0 to 0x3fff) by masking.
   */
  private long m_seq;

  /**
   * Constructs a V1Factory for the specified 48 bit hardware address.
   *
   * @param hw The 48 bit hardware address.
   */
  V1Factory(byte[] hw)
  {
    // Starts with no prior time, so the first newUUID sees the clock as advanced and uses tick 0.
    // The random int is cut to 14 bits by the private constructor.
    this(hw, 0L, 0L, RandomUtil.generateRandomInt());
  }

  /**
   * Constructs a V1Factory from factory state.
   *
   * @param factoryState The factory to resume.
   */
  V1Factory(AbstractFactoryState factoryState)
  {
    // Throws ClassCastException unless the state is a V1Factory.FactoryState. The mask turns the
    // stored sequence into an unsigned 32-bit value, and the private constructor then keeps only
    // its low 14 bits, e.g. 16385 resumes as 1.
    this(((FactoryState)factoryState).getHardwareAddress(),
         ((FactoryState)factoryState).getTimestamp(),
         ((FactoryState)factoryState).getTickCount(),
         ((FactoryState)factoryState).getClockSequence() & 0xffffffffL);
  }

  /**
   * Validates the specified hardware address bytes.
   *
   * @param hw    The hardware address bytes to validate.
   *
   * @throws IllegalArgumentException
   *              If the hardware address is invalid.
   */
  static void _validateHardwareAddress(byte[] hw)
    throws IllegalArgumentException
  {
    // A 6-byte address passes straight through. An 8-byte one passes only when bytes 3 and 4 are
    // 0xff and 0xfe. Null and every other length throw.
    if ((hw == null) || (hw.length != 6))
    {
      if ((hw != null) && (hw.length == 8))
      {
        if ((hw[3] != (byte)0xff) || (hw[4] != (byte)0xfe))
        {
          throw
            new IllegalArgumentException(
              "Invalid hardware address: EUI-64 address must be constructed from EIU-48");
        }
      }
      else
      {
        throw
          new IllegalArgumentException(
                  "Hardware address may not be null and must be 48 or 64 bits long");
      }
    }
  }

  /**
   * Constructs a V1Factory for the specified 48 bit hardware address.
   *
   * @param hw    The 48 bit hardware address.
   * @param oldSysTime
   *              The previous system time.
   * @param tickCount
   *              The current tick count.
   * @param seq   The current sequence value.
   */
  private V1Factory(byte[] hw, long oldSysTime, long tickCount, long seq)
  {
    // Requires exactly 6 bytes, because newUUID writes the whole array as the node field after 10
    // bytes of a 16-byte buffer.
    if ((hw == null) || (hw.length != 6))
    {
      throw new IllegalArgumentException("Invalid hardware address");
    }
    m_node = hw;
    m_oldSysTime = oldSysTime;
    m_tickCount = tickCount;
    m_seq = seq & 0x3fffL;
  }

  public byte[] getHardwareAddress()
  {
    return m_node;
  }

  public UUIDVersion getVersion()
  {
    return UUIDVersion.V1;
  }

  @Override
  protected AbstractFactoryState newState()
  {
    FactoryState ret = new FactoryState();
    ret.setVersion(getVersion());

    // The lock makes the four values come from the same newUUID call rather than a mix of two.
    synchronized (this)
    {
      ret.setTimestamp(m_oldSysTime);
      ret.setClockSequence((int)m_seq);
      ret.setTickCount(m_tickCount);
      ret.setHardwareAddress(m_node);
    }
    return ret;
  }

  @Override
  public boolean requiresState()
  {
    return true;
  }

  public byte[] newUUID()
    throws CoreLimitExceededException
  {
    long time;
    long tickCount;
    long seq;

    // The clock read and the state update happen under one lock, so concurrent calls never both
    // take the same tick of the same millisecond.
    synchronized (this)
    {
      time = System.currentTimeMillis();
      tickCount = m_tickCount;
      seq = m_seq;

      // Same millisecond as the last UUID, so take the next tick. The throw happens before the
      // stored state is updated, so every further call in that millisecond also throws; e.g. after
      // ticks 0 to 9999, the next call computes 10000 and fails.
      if (time == m_oldSysTime)
      {
        ++tickCount;
        if (tickCount >= TICKS_PER_MILLI)
        {
          throw
            new CoreLimitExceededException(
              "More than " + TICKS_PER_MILLI +
              " time-based UUIDs requested in a single millisecond");
        }
      }
      else if (time > m_oldSysTime)
      {
        // Time has advanced.  Reset the tick count
        tickCount = 0L;
      }
      // The clock went backwards, so the sequence is bumped and repeated timestamps still give
      // different UUIDs; 0x3fff wraps to 0. In this case the tick count keeps its stored value.
      if (time < m_oldSysTime)
      {
        // Reduce the risk of duplicates by incrementing the sequence when the
        // system time decreases.
        seq = (m_seq + 1) & 0x3fffL;
        m_seq = seq;
      }

      // Reserve these values for easy return
      m_oldSysTime = time;
      m_tickCount = tickCount;
    }

    // Adjust from Java epoch to UUID epoch
    time += JAVA_EPOCH_OFFSET;

    // Adjust milliseconds since epoch to 100nanos since epoch and add the
    // tick count to get 100-nanos resolution
    time = time * TICKS_PER_MILLI + tickCount;

    // Prepare storage for the UUID time portion type 1
    try
      (MemoryOutputStream os = new FixedSizeMemoryOutputStream(16))
    {
      try (BinaryOutputStream bos = new BinaryOutputStream(os))
      {
        // Example: a clock reading of t ms at tick 2 has become (t + offset) * 10000 + 2. Its low
        // 32 bits fill bytes 0-3, and bits 32-47 fill bytes 4-5.
        bos.writeInt((int)time);
        bos.writeShort((short)(time >>> 32));
        // Bytes 6-7 hold version 1 in the top nibble over bits 48-59 of the tick value.
        bos.writeShort((short)(0x1000 | (time >>> 48 & 0xfff)));
        // Bytes 8-9 hold the variant bits 10 in the top two positions over the 14-bit sequence;
        // e.g. sequence 0x0123 gives 0x8123.
        bos.writeShort((short)(0x8000 | seq & 0x3fff));
        // Bytes 10-15 hold the node, filling the 16-byte stream exactly.
        bos.write(m_node);
      }
      catch (IOException ioEx)
      {
        // An IOException is rethrown unchecked, since the target is an in-memory stream sized for
        // these 16 bytes.
        throw
          new IllegalStateException("Unexpected error constructing UUID", ioEx);
      }
      return os.toByteArray();
    }
  }

  /**
   * Represents system state for {@link V1Factory}.
   */
  static final class FactoryState extends AbstractFactoryState
  {
    /** The node */
    private long m_node;

    /** The clock sequence. */
    private long m_clockSequence;

    /** The timestamp from the previous call. */
    private long m_timestamp;

    /** The tick count for the previous call. */

    private long m_tickCount;

    /**
     * Returns the node.
     *
     * @return  The node.
     */
    public long getNode()
    {
      return m_node;
    }

    /**
     * Sets the node.
     *
     * @param node  The node.
     */
    public void setNode(long node)
    {
      m_node = node;
    }

    /**
     * Returns the clock sequence.
     *
     * @return  The clock sequence.
     */
    public long getClockSequence()
    {
      return m_clockSequence;
    }

    /**
     * Sets the clock sequence.
     *
     * @param clockSequence
     *          The clock sequence.
     */
    public void setClockSequence(long clockSequence)
    {
      m_clockSequence = clockSequence;
    }

    /**
     * Returns the hardware address.
     *
     * @return  The hardware address.
     */
    public byte[] getHardwareAddress()
    {
      // Unpacks the low 48 bits of the node, most significant byte first; this is the inverse of
      // setHardwareAddress.
      byte[] ret = new byte[6];
      ret[0] = (byte)((getNode() >>> 40) & 0xff);
      ret[1] = (byte)((getNode() >>> 32) & 0xff);
      ret[2] = (byte)((getNode() >>> 24) & 0xff);
      ret[3] = (byte)((getNode() >>> 16) & 0xff);
      ret[4] = (byte)((getNode() >>> 8) & 0xff);
      ret[5] = (byte)(getNode() & 0xff);
      return ret;
    }

    /**
     * Sets the hardware address.
     *
     * @param address
     *          The hardware address.
     */
    public void setHardwareAddress(byte[] address)
    {
      // Packs address[0] to address[5] into the low 48 bits, first byte highest. Each mask drops
      // the sign extension of the byte-to-long cast: byte 0xff becomes -1L, and unmasked it would
      // set every bit above its slot. An array shorter than 6 throws
      // ArrayIndexOutOfBoundsException, and bytes past index 5 are ignored.
      setNode(
        (((long)address[0]) << 40) & 0xff0000000000L |
        (((long)address[1]) << 32) & 0xff00000000L |
        (((long)address[2]) << 24) & 0xff000000L |
        (((long)address[3]) << 16) & 0xff0000L |
        (((long)address[4]) << 8) & 0xff00L |
        (((long)address[5]) & 0xffL));
    }

    /**
     * Returns the timestamp.
     *
     * @return  The timestamp.
     */
    public long getTimestamp()
    {
      return m_timestamp;
    }

    /**
     * Sets the timestamp.
     *
     * @param  timestamp
     *          The timestamp.
     */
    public void setTimestamp(long timestamp)
    {
      m_timestamp = timestamp;
    }

    /**
     * Returns the tick count value.
     *
     * @return  The tick count value.
     */
    public long getTickCount()
    {
      return m_tickCount;
    }

    /**
     * Sets the tick count value.
     *
     * @param tickCount
     *          The tick count value.
     */
    public void setTickCount(long tickCount)
    {
      m_tickCount = tickCount;
    }

    @Override
    public void emitJson(JSONHandler jsonHandler)
      throws IOException
    {
      // Writes the four fields as decimal numbers under the names that numberValue reads back, so
      // a snapshot can be saved and restored.
      jsonHandler.name(FIELD_NODE).numberValue(Long.toString(getNode()));
      jsonHandler.name(FIELD_TIMESTAMP).numberValue(
        Long.toString(getTimestamp()));
      jsonHandler.name(FIELD_TICKS).numberValue(Long.toString(getTickCount()));
      jsonHandler.name(FIELD_SEQUENCE).numberValue(
        Long.toString(getClockSequence()));
    }

    @Override
    public JSONHandler numberValue(String value)
      throws IOException
    {
      // Only top-level members are captured: getObjectDepth() 0, getDepth() 1 and a defined member
      // name. Unknown names are ignored, and the value always continues on to super.numberValue.
      if ((getObjectDepth() == 0) && (getDepth() == 1) &&
          StringUtil.isDefined(getMemberName()))
      {
        try
        {
          switch (getMemberName())
          {
            case FIELD_NODE:
              setNode(Long.parseLong(value));
              break;

            case FIELD_TIMESTAMP:
              setTimestamp(Long.parseLong(value));
              break;

            case FIELD_TICKS:
              setTickCount(Long.parseLong(value));
              break;

            case FIELD_SEQUENCE:
              // The int cast keeps only the low 32 bits; the resuming constructor then reduces
              // them to 14.
              setClockSequence((int)(Long.parseLong(value)));
              break;
          }
        }
        catch (NumberFormatException ex)
        {
          // A non-numeric value, or one out of long range, becomes a ParsingValidationException
          // naming the field.
          throw
            new ParsingValidationException(
              new JSONParseException(
                "Invalid value for field " + getMemberName() + ": " + value));
        }
      }
      return super.numberValue(value);
    }
  }
}
