package t8ph.jcce.validation;

import java.util.Collection;

import t8ph.jcce.validation.items.ValidationItem;

/**
 * <code>HasValidation</code> defines the behaviour for objects that may
 * validate themselves.
 */
public interface HasValidation
{
  /**
   * Identifies any number of {@link ValidationItem}s, and adds them to a
   * collection, which the method returns.  Should the calling method pass in
   * <code>null</code> for <code>items</code>, a new collection will be
   * created and returned.
   *
   * @param items
   *          A collection to add the identified items to.  The value may be
   *          null.
   *
   * @return  A collection containing the identified items.
   */
	abstract Collection<ValidationItem> getValidationItems(
      Collection<ValidationItem> items);

	/**
	 * Perform self-validation checks on cached data, and potentially on derived
   * data if cached data does not provide required state.  If derived data was
   * used, it should be cached on completion of validation.
   *
	 * @param msgs  A collection of messages used to communicate validation
   * results.
	 */
	abstract void validate(ValidationMessages msgs);

  /**
   * Returns the name of the validation process, for instances where the
   * validation name cannot be derived from the class name, or when there is a
   * choice in names.
   *
   * @return  The name of the validation.
   */
  String getValidationName();
}
