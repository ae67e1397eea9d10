/*
 * A truth value that may also be undefined.
 */
package t8ph.jcce.enumerations;

/**
 * True, false or undefined.
 */
public enum TernaryValue
{
    /**
     * True.
     */
    TRUE,
    /**
     * False.
     */
    FALSE,
    /**
     * Neither true nor false.
     */
    UNDEFINED
}
