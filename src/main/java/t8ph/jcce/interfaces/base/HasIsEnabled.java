package t8ph.jcce.interfaces.base;

import t8ph.jcce.enumerations.Required;
import t8ph.jcce.validation.items.AttrDefBoolean;

/**
 * Can be enabled or disabled.
 *
 */
public interface HasIsEnabled {

    /**
     * The name of the "enabled" XML attribute.
     */
    String ATTR_ENABLED = "enabled";

    /**
     * An attribute definition for an optional boolean "enabled" attribute
     * with a default value of {@code false}.
     */
    AttrDefBoolean ATTR_DEF_ENABLED_DEFAULT_FALSE =
            new AttrDefBoolean(ATTR_ENABLED, Required.OPTIONAL).defaultValue(false);

    /**
     * An attribute definition for an optional boolean "enabled" attribute
     * with a default value of {@code true}.
     */
    AttrDefBoolean ATTR_DEF_ENABLED_DEFAULT_TRUE =
            new AttrDefBoolean(ATTR_ENABLED, Required.OPTIONAL).defaultValue(true);

    /**
     * Returns {@code true} if this object is enabled (i.e. should be active
     * and reachable by a user).
     *
     * @return {@code true} if this object is enabled,
     *  {@code false} if it is disabled.
     */
    boolean isEnabled();
}
