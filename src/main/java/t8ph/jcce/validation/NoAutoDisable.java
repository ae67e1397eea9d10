package t8ph.jcce.validation;

/**
 * <code>NoAutoDisable</code> marks a <code>Validatable</code> object as being
 * exempt from automatic disabling.
 */
public interface NoAutoDisable
{
  // No additional behaviour
}
