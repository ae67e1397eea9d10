package internal.osp.container.password;

import internal.osp.common.crypto.fips.FipsPasswordSupplier;

/**
 * <p>A singular object used to request passwords for OpenSP-enabled containers.</p>
 *
 * <p>Password requests are delegated to the single registered supplier, or answered
 * with {@code null} when no supplier has been registered.</p>
 */
public class ContainerPasswordSupplier implements FipsPasswordSupplier
{
	/**
	 * GATE guards the single static supplier, so register and lookup see a consistent reference.
	 */
	private static final Object GATE = new Object();
	private static FipsPasswordSupplier g_registeredSupplier;

	/**
	 * <p>Registers a password supplier based on an OpenSP-enabled component or container.
	 * If an existing password supplier has already been registered (ony one supplier can
	 * exist), the existing supplier will be replaced.</p>
	 *
	 * @param aSupplier The {@link FipsPasswordSupplier} to register
	 */
	public static void registerSupplier(FipsPasswordSupplier aSupplier)
	{
		synchronized (GATE)
		{
			// Only one supplier is held; a later registration replaces the earlier one, as each
			// protocol instance registers itself in its constructor.
			g_registeredSupplier = aSupplier;
		}
	}

	/* (non-Javadoc)
	 * @see internal.osp.common.crypto.fips.FipsPasswordSupplier#getPassword()
	 */
	@Override
	public char[] getPassword()
	{
		synchronized (GATE)
		{
			// The delegate call runs while GATE is held, so a slow supplier blocks registration
			// until it returns.
			return g_registeredSupplier == null ? null : g_registeredSupplier.getPassword();
		}
	}
}
