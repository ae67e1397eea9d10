package t8ph.jcce.interfaces.base;

import java.util.Properties;

/**
 * Provides access to an instance of {@code Properties} that
 * contains properties that are local only to the holder of this interface
 * and not affected by the context of other objects.
 *
 */
public interface HasSecurityProperties {

    /**
     * Gets the security properties associated with this object.
     * @return An instance of {@code Properties}.
     *  If no security properties exist, then an empty {@code Properties}
     *  instance is returned.
     */
    Properties getSecurityProperties();
}
