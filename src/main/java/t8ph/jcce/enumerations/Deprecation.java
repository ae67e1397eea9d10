/*
 * Whether an attribute or element is deprecated.
 */
package t8ph.jcce.enumerations;

/**
 * Deprecation state.
 */
public enum Deprecation
{
    /**
     * Still accepted, but to be replaced.
     */
    DEPRECATED,
    /**
     * In normal use.
     */
    NOT_DEPRECATED
}
