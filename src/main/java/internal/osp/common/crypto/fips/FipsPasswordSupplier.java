/*
 * A source of one password, such as a container's keystore password, asked for on demand.
 */
package internal.osp.common.crypto.fips;

/**
 * <p>Supplies a password to components that need one, for example a keystore password.</p>
 */
public interface FipsPasswordSupplier
{
	/**
	 * <p>Retrieves the password.</p>
	 *
	 * @return The password, or {@code null} when none is available
	 */
	char[] getPassword();
}
