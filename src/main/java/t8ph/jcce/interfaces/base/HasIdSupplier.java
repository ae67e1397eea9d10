package t8ph.jcce.interfaces.base;

/**
 * Objects implementing this interface provide sources for String IDs that
 * can uniquely identify other objects.<br>
 * These IDs are often used to distinctly match instances of objects from a
 * first collection of {@code Collection} with objects of a second collection
 * that share the same ID.
 *
 */
public interface HasIdSupplier<T> {

    /**
     * Returns a unique identifier for the passed object.<br>
     * The ID is provided by the corresponding object of type {@code T}
     * that is held by the implementer of this interface.<br>
     * The ID is expected to be identical to the ID returned by the
     * {@code HasId} object as a result of a call to the
     * {@link HasId#getId()} method.
     *
     * @param model The item object for which the unique identifier shall be returned.
     * @return A unique identifier for the passed object.
     */
    String getId(T model);
}
