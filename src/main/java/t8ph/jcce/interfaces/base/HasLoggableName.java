package t8ph.jcce.interfaces.base;

/**
 * Provides a loggable name for specific log messages about a affected object.
 *
 */
public interface HasLoggableName {

    /**
     * @return The loggable name of this object.
     *  An implementation should never return {@code null}.
     */
    String getLoggableName();
}
