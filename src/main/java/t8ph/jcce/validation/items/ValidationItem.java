/*
 * Marker for everything a validation is built from: attribute, content and element definitions
 * and rules.
 */
package t8ph.jcce.validation.items;

import t8ph.jcce.interfaces.base.HasBuildString;

/**
 * A definition that takes part in the validation of an XML element.
 */
public interface ValidationItem extends HasBuildString {
    // No additional behaviour
}
