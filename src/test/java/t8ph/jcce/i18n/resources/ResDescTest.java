/*
 * Resource descriptors, through a caller's own ResDesc subclass.
 */
package t8ph.jcce.i18n.resources;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Checks ResDesc through a small subclass, DemoResDesc. It covers building bundle file names from
 * a bundle id and a locale, recognising tags by their prefix, and keeping the bundle list in order
 * as descriptors are inserted or added. CORE and EXTRA are shared constants, but each test builds
 * its own descriptor, so reordering in one test leaves the other tests' lists as constructed.
 * EmptyResDesc is checked for starting with no bundles and accepting one later.
 */
class ResDescTest
{
  private static final ResBundleDesc CORE = new ResBundleDesc("core", "msgs", "cp:core", null);
  private static final ResBundleDesc EXTRA = new ResBundleDesc("extra", "extras", "cp:extra", null);

  /** A caller's descriptor: group "demo", tags "core.N", two bundles. */
  private static class DemoResDesc extends ResDesc
  {
    DemoResDesc()
    {
      // CORE then EXTRA is the starting order that the insertion test later reverses.
      super("demo", "core", Arrays.asList(CORE, EXTRA));
    }
  }

  /**
   * Collects the bundle ids in the order the descriptor returns them, so ordering can be compared
   * as a plain list.
   */
  private static List<String> ids(ResDesc d)
  {
    List<String> ids = new ArrayList<>();
    d.getBaseBundleDescriptors().forEach(b -> ids.add(b.getId()));
    return ids;
  }

  @Test
  void descriptorBuildsBundleNamesAndChecksTags()
  {
    ResDesc d = new DemoResDesc();
    // The name joins base name, language and country with underscores and adds ".properties"; an
    // empty locale string leaves only the base name, and an unknown or empty id gives null.
    assertEquals("msgs_de_DE.properties", d.buildCompleteBundleNameFromDescriptor("core", Locale.GERMANY));
    assertEquals("extras.properties", d.buildCompleteBundleNameFromDescriptor("extra", ""));
    assertNull(d.buildCompleteBundleNameFromDescriptor("none", Locale.GERMANY));
    assertNull(d.buildCompleteBundleNameFromDescriptor("", "de"));
    // The variant "x" is dropped and the empty country adds no underscore, giving "msgs_de"; a
    // null or root locale leaves the bare base name.
    assertEquals("msgs_de.properties", ResDesc.buildCompleteBundleName("msgs", new Locale("de", "", "x")));
    assertEquals("msgs.properties", ResDesc.buildCompleteBundleName("msgs", null));
    assertEquals("msgs.properties", ResDesc.buildCompleteBundleName("msgs", Locale.ROOT));

    String tag = ResDesc.makeDescriptor("core", 12);
    assertEquals("core.12", tag);
    // A tag counts only when the prefix is followed by a dot, so "core" alone and "corex.12" are
    // refused.
    assertTrue(d.isTagForThisDescriptor(tag));
    assertFalse(d.isTagForThisDescriptor("core"));
    assertFalse(d.isTagForThisDescriptor("corex.12"));
    assertFalse(d.isTagForThisDescriptor(null));
    assertEquals("12", d.getTagPostfix(tag));
    // A tag with another prefix comes back whole rather than stripped.
    assertEquals("other.1", d.getTagPostfix("other.1"));

    assertEquals(Arrays.asList(ResLocaleType.SPECIFIED), new ArrayList<>(d.getLocaleTypes()));
    assertTrue(d.toString().contains("\n Tag Prefix: core\n"));
  }

  @Test
  void insertionMovesADescriptorToTheFront()
  {
    ResDesc d = new DemoResDesc();
    // EXTRA is already present, so inserting it moves it ahead of CORE instead of adding a second
    // copy.
    d.insertBundleDescriptor(EXTRA);
    assertEquals(Arrays.asList("extra", "core"), ids(d));
    // An equal descriptor (locale types are not compared) is neither added again nor moved.
    d.addBundleDescriptor(new ResBundleDesc("core", "msgs", "cp:core", Arrays.asList(ResLocaleType.NO_LOCALE)));
    assertEquals(Arrays.asList("extra", "core"), ids(d));
    d.insertBundleDescriptor(new ResBundleDesc("new", "news", "cp:new", null));
    assertEquals(Arrays.asList("new", "extra", "core"), ids(d));
    // Equality spans both constructors: the String[] form with "cp:new" matches, while a different
    // location does not.
    assertTrue(d.contains(new ResBundleDesc("new", "news", new String[] {"cp:new"})));
    assertFalse(d.contains(new ResBundleDesc("new", "news", "cp:other", null)));
    assertThrows(UnsupportedOperationException.class, () -> d.getBaseBundleDescriptors().clear());
  }

  @Test
  void emptyDescriptorHasNoBundlesUntilOneIsAdded()
  {
    ResDesc d = new EmptyResDesc("demo");
    assertEquals("EMPTY", d.getTagPrefix());
    assertTrue(d.getBaseBundleDescriptors().isEmpty());
    // With no bundles no id can match, so name building returns null until CORE is added.
    assertNull(d.buildCompleteBundleNameFromDescriptor("core", "de"));
    d.addBundleDescriptor(CORE);
    assertEquals("msgs_de.properties", d.buildCompleteBundleNameFromDescriptor("core", "de"));
    // An empty group name and an empty base name are both refused at construction.
    assertThrows(IllegalArgumentException.class, () -> new EmptyResDesc(""));
    assertThrows(IllegalArgumentException.class, () -> new ResBundleDesc("x", "", "cp:x", null));
  }
}
