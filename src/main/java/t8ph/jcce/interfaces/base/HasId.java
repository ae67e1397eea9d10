/*
 * Defines the id contract shared by identifiable objects: the attribute name, required and
 * optional attribute definitions, an override that relaxes a required definition to optional, and
 * a comparator for ordering. The comparator reads getId from each instance and passes both IDs to
 * StringUtil.compareReferences, so sorting HasId collections depends only on their ID strings.
 */
package t8ph.jcce.interfaces.base;

import java.util.Comparator;

import t8ph.jcce.enumerations.Required;
import t8ph.jcce.util.StringUtil;
import t8ph.jcce.validation.items.AttrDefOverride;
import t8ph.jcce.validation.items.AttrDefString;
import t8ph.jcce.xml.w3c.Namespace;

/**
 * An object that has a name that should be unique within the collection of
 * objects that are either held in a specific object or within the same
 * namespace, depending on the specification.<br>
 * {@code String} comparisons are case sensitive, spaces are allowed,
 * special characters are allowed but must be escaped in references.
 *
 */
public interface HasId {

    /**
     * The name of the "id" XML attribute.
     */
    String ATTR_ID = "id";

    /**
     * An attribute definition for a required String "id" attribute.
     */
    AttrDefString ATTR_DEF_ID_REQUIRED = new AttrDefString(
            ATTR_ID, Namespace.NULL, Required.REQUIRED);

    /**
     * An attribute definition for an optional String "id" attribute.
     */
    AttrDefString ATTR_DEF_ID_OPTIONAL = new AttrDefString(
            ATTR_ID, Namespace.NULL, Required.OPTIONAL);

    /**
     * An attribute definition override to change the required status of
     * an attribute definition to optional.
     */
    AttrDefOverride ATTR_DEF_OVERRIDE_ID_AS_OPTIONAL =
            new AttrDefOverride(ATTR_DEF_ID_OPTIONAL);

    /**
     * A comparator that compares two {@code HasId} instances by their IDs.<br>
     * {@code null} instances are accepted and treated like a {@code null} ID.
     */
    Comparator<? super HasId> COMPARATOR = new Comparator<HasId>() {

        /**
         * Compares two {@code HasId} instances by their IDs using
         * {@code StringUtil.compareReferences}.
         *
         * @param o1 The first {@code HasId} instance. May be {@code null}.
         * @param o2 The second {@code HasId} instance. May be {@code null}.
         * @return {@code 0} if the IDs are equal,
         *  a positive integer if the first ID is greater, or
         *  a negative integer if it is less than the second ID.
         */
        @Override
        public int compare(HasId o1, HasId o2) {

            // A null instance is mapped to a null ID here, so it orders exactly like an object
            // whose getId returns null; without this guard a null element in a sorted collection
            // would raise a NullPointerException.
            final String id1 = (o1 != null) ? o1.getId() : null;
            final String id2 = (o2 != null) ? o2.getId() : null;

            // How null IDs and equal IDs are ranked is left entirely to compareReferences; this
            // method adds no ordering of its own.
            return StringUtil.compareReferences(id1, id2);
        }
    };

    /**
     * @return The unique name, also called id, of this element.
     *  Returns {@code null} if this objects has no ID.
     */
    String getId();
}
