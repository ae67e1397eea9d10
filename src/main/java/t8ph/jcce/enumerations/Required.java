/*
 * Whether an attribute or element must be present.
 */
package t8ph.jcce.enumerations;

/**
 * Presence requirement.
 */
public enum Required
{
    /**
     * Must be present.
     */
    REQUIRED,
    /**
     * May be left out.
     */
    OPTIONAL
}
