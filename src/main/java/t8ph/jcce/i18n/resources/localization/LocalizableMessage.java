/*
 * A message for the end user, kept by CoreException next to its LoggableMessage. No caller
 * creates one yet, so it holds nothing.
 */
package t8ph.jcce.i18n.resources.localization;

import java.io.Serializable;

/**
 * Message for the end user, to be localized.
 */
public class LocalizableMessage implements Serializable {
}
