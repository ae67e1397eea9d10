/*
 * Making V4 and V1 UUIDs, saving and resuming a V1 factory, and the rules they rest on.
 */
package t8ph.jcce.util.uuid;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import t8ph.jcce.json.JSONParseException;
import t8ph.jcce.json.JSONUtils;

/**
 * Checks the V4 and V1 UUID factories on the raw 16 bytes: version and variant bits, the node
 * taken from a hardware address, and saving a V1 factory's state as JSON and resuming from it. It
 * also checks that bad addresses and bad state are refused. The helpers pull the V1 time, clock
 * sequence and node out of the bytes.
 */
class UUIDFactoryTest
{
  private static final byte[] MAC = {0x02, 0x11, 0x22, 0x33, 0x44, 0x55};

  /** The 60-bit time of a V1 UUID: low bytes 0-3, mid bytes 4-5, high 12 bits of bytes 6-7. */
  private static long timeOf(byte[] u)
  {
    long t = 0;
    // Bytes 6-7 come first so the high time bits land on top, then 4-5, then 0-3; the mask then
    // drops the version nibble, leaving 60 bits.
    for (int i : new int[] {6, 7, 4, 5, 0, 1, 2, 3})
    {
      t = t << 8 | (u[i] & 0xff);
    }
    return t & 0x0fffffffffffffffL;
  }

  private static int seqOf(byte[] u)
  {
    // The sequence is 14 bits: the low 6 bits of byte 8, whose top two bits are the variant, then
    // all of byte 9.
    return (u[8] & 0x3f) << 8 | (u[9] & 0xff);
  }

  private static byte[] nodeOf(byte[] u)
  {
    return Arrays.copyOfRange(u, 10, 16);
  }

  @Test
  void v4AndV1UUIDsAndResumedState() throws Exception
  {
    UUIDFactory v4 = UUIDFactory.newV4Factory();
    byte[] a = v4.newUUID();
    byte[] b = v4.newUUID();
    for (byte[] u : new byte[][] {a, b})
    {
      assertEquals(16, u.length);
      // The version nibble sits at the top of byte 6 (4 here, 1 for V1), and the variant bits 10
      // sit at the top of byte 8.
      assertEquals(0x40, u[6] & 0xf0);
      assertEquals(0x80, u[8] & 0xc0);
    }
    assertFalse(Arrays.equals(a, b));

    // A copy is passed, so MAC, used below for comparison, is not the array the factory receives.
    UUIDFactory v1 = UUIDFactory.newV1Factory(MAC.clone());
    assertTrue(v1.requiresState());
    byte[] u1 = v1.newUUID();
    assertEquals(16, u1.length);
    assertEquals(0x10, u1[6] & 0xf0);
    assertEquals(0x80, u1[8] & 0xc0);
    assertArrayEquals(MAC, nodeOf(u1));

    String json = JSONUtils.toString(v1.getState(), false);
    // Parsing the JSON back restores version and fields: it writes out the same.
    V1Factory.FactoryState state = new V1Factory.FactoryState();
    JSONUtils.parseJSON(state, json);
    assertEquals(UUIDVersion.V1, state.getVersion());
    assertEquals(json, JSONUtils.toString(state, false));

    UUIDFactory resumed = UUIDFactory.resumeV1Factory(new StringReader(json));
    byte[] u2 = resumed.newUUID();
    byte[] u3 = resumed.newUUID();
    // The resumed factory keeps the saved clock sequence yet still produces UUIDs that differ from
    // the one made before saving and from each other.
    assertEquals(seqOf(u1), seqOf(u2));
    assertEquals(seqOf(u1), seqOf(u3));
    assertArrayEquals(MAC, nodeOf(u3));
    assertFalse(Arrays.equals(u1, u2));
    assertFalse(Arrays.equals(u2, u3));
  }

  @Test
  void hardwareAddresses() throws Exception
  {
    assertThrows(IllegalArgumentException.class, () -> UUIDFactory.newV1Factory((byte[])null));
    assertThrows(IllegalArgumentException.class, () -> UUIDFactory.newV1Factory(new byte[5]));
    // This 8-byte address has 0 0 where the EUI-64 form has FF FE in bytes 3-4, so it is refused.
    assertThrows(IllegalArgumentException.class,
                 () -> UUIDFactory.newV1Factory(new byte[] {2, 0x11, 0x22, 0, 0, 0x33, 0x44, 0x55}));
    byte[] eui64 = {2, 0x11, 0x22, (byte)0xff, (byte)0xfe, 0x33, 0x44, 0x55};
    // Dropping the FF FE from the middle of the EUI-64 address leaves 02 11 22 33 44 55, the same
    // node as MAC.
    assertArrayEquals(MAC, nodeOf(UUIDFactory.newV1Factory(eui64).newUUID()));
  }

  @Test
  void stateWithNonNumericFieldFailsNamingIt()
  {
    String json = "{\"version\":\"V1\",\"node\":1,\"timestamp\":0,\"ticks\":1.5,\"sequence\":3}";
    JSONParseException ex = assertThrows(JSONParseException.class,
                                         () -> UUIDFactory.resumeV1Factory(new StringReader(json)));
    String messages = "";
    // The field name may sit in any wrapped cause, so the messages of the whole cause chain are
    // joined before searching.
    for (Throwable t = ex; t != null; t = t.getCause())
    {
      messages += t.getMessage();
    }
    assertTrue(messages.contains("field ticks"), messages);
  }

  @Test
  void quickV1UUIDsHaveDifferentTimes() throws Exception
  {
    UUIDFactory v1 = UUIDFactory.newV1Factory(MAC.clone());
    byte[] a = v1.newUUID();
    byte[] b = v1.newUUID();
    // Two UUIDs made back to back still get strictly later times, with the sequence unchanged.
    assertTrue(timeOf(b) > timeOf(a));
    assertEquals(seqOf(a), seqOf(b));
  }
}
