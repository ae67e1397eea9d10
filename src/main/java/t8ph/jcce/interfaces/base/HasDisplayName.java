package t8ph.jcce.interfaces.base;

import t8ph.jcce.enumerations.Required;
import t8ph.jcce.validation.items.AttrDefOverride;
import t8ph.jcce.validation.items.AttrDefString;
import t8ph.jcce.xml.w3c.Namespace;

/**
 * A human-readable name that can be used to display something to the user.
 *
 */
public interface HasDisplayName {

    /**
     * The name of the "displayName" XML attribute.
     */
    String ATTR_DISPLAY_NAME = "displayName";

    /**
     * An attribute definition for a required String "displayName" attribute.
     */
    AttrDefString ATTR_DEF_DISPLAYNAME_REQUIRED =
            new AttrDefString(ATTR_DISPLAY_NAME, Namespace.NULL, Required.REQUIRED);

    /**
     * An attribute definition for an optional String "displayName" attribute.
     */
    AttrDefString ATTR_DEF_DISPLAYNAME_OPTIONAL =
            new AttrDefString(ATTR_DISPLAY_NAME, Namespace.NULL, Required.OPTIONAL);

    /**
     * An attribute definition override to change the required status of
     * an attribute definition to optional.
     */
    AttrDefOverride ATTR_DEF_OVERRIDE_DISPLAY_NAME_AS_OPTIONAL =
            new AttrDefOverride(ATTR_DEF_DISPLAYNAME_OPTIONAL);

    /**
     * @return A human-readable name that can be used to display something to the user.
     *  May return an empty or blank String, but not null.
     */
    String getDisplayName();
}
