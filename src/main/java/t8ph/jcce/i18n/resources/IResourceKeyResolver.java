/*
 * Maps a resource key to the ResDesc describing its resource group.
 */
package t8ph.jcce.i18n.resources;

/**
 * Resolves a resource key to its resource descriptor.
 */
public interface IResourceKeyResolver {
	public ResDesc resolve(String fsKey);
}
