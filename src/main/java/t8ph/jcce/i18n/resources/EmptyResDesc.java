/*
 * Resource descriptor with the tag prefix EMPTY and no bundle descriptors. Bundles can still be
 * added later through addBundleDescriptor or insertBundleDescriptor.
 */
package t8ph.jcce.i18n.resources;

import java.util.Collections;

/**
 * Descriptor without any bundle descriptors.
 */
public class EmptyResDesc extends ResDesc {
    /**
     * @param fsGroupId
     *            The group id of the messages.
     */
    public EmptyResDesc(final String fsGroupId) throws IllegalArgumentException {
        // An empty list passes ResDesc's check, which rejects only null; an undefined group id
        // still throws IllegalArgumentException.
        super(fsGroupId, "EMPTY", Collections.<ResBundleDesc> emptyList());
    }
}
