/*
 * Lists how a resource bundle's locale is to be chosen. There are four shared constants for the
 * predefined modes, and any number of FIXED_LOCALE instances, each carrying its own Locale. A
 * private enum holds the mode, and toString turns it into a readable label.
 */
package t8ph.jcce.i18n.resources;

import java.util.Locale;

/**
 * Helper class that provides the possible ways of finding a matching resource locale.
 */
public class ResLocaleType
{
	/** The enumeration that works as the heart of this class. */
	private enum ResLocaleTypes
	{
		/**
		 * FIXED_LOCALE has no shared constant; it is set only by the public Locale constructor.
		 */
		SPECIFIED_LOCALE, SPECIFIED_LANGUAGEONLY_LOCALE, SYSTEMDEFAULT_LOCALE, NO_LOCALE, FIXED_LOCALE;
	}

	/** Instance of this enumerator that can be used if no locale should be resolved. */
	public static final ResLocaleType NO_LOCALE = new ResLocaleType(ResLocaleTypes.NO_LOCALE);

	/** Instance of this enumerator that can be used if a locale should be resolved based on provided information. */
	public static final ResLocaleType SPECIFIED = new ResLocaleType(ResLocaleTypes.SPECIFIED_LOCALE);
	
	/** Instance of this enumerator that can be used if a locale should be resolved based on provided information only using the defined language. */
	public static final ResLocaleType SPECIFIED_LANGUAGE_ONLY = new ResLocaleType(ResLocaleTypes.SPECIFIED_LANGUAGEONLY_LOCALE);

	/** Instance of this enumerator that can be used if a locale should be resolved based on JVM defaults. */
	public static final ResLocaleType SYSTEM_DEFAULT = new ResLocaleType(ResLocaleTypes.SYSTEMDEFAULT_LOCALE);

	/** The type of this instance. */
	private ResLocaleTypes m_type;

	/** The locale instance that was given during the construction to be resolved against this type. */
    private Locale m_localeFixed;

	/**
	 * Constructor for a predefined type.
	 * 
	 * @param foType
	 *            The type of this instance.
	 */
	private ResLocaleType(ResLocaleTypes foType) {
		// Private, so the four predefined modes exist only as the public constants.
		this.m_type = foType;
	}

	/**
	 * Constructor for setting the type to fixed locale and, therefore, defining which one it supposed to be.
	 * 
	 * @param foLocale
	 *            The fixed locale instance.
	 */
	public ResLocaleType(final Locale foLocale) {
		// Each instance made this way carries its own Locale. No equals is defined, so two such
		// instances with the same Locale are still distinct.
		this.m_type = ResLocaleTypes.FIXED_LOCALE;
		this.m_localeFixed = foLocale;
	}

	/**
	 * Getter for the type of this instance.
	 * 
	 * @return The type instance.
	 */
	public ResLocaleTypes getType() {
		return this.m_type;
	}

	/**
	 * Returns the fixed Locale, or <code>null</code> if this type is not set to fixed.
	 * 
	 * @return The fixed Locale.
	 */
	public Locale getFixedLocale() {
		// Only the Locale constructor sets this field, so the predefined constants return null.
		return m_localeFixed;
	}

	/**
	 * Checks if this instance is set to fixed.
	 * 
	 * @return Returns true if this instance is of type ResLocaleTypes.FIXED_LOCALE.
	 */
	public boolean isFixedLocale() {
		return this.m_type == ResLocaleTypes.FIXED_LOCALE;
	}

	/**
	 * Returns a readable version of the type as a string.
	 * 
	 * @return String representation of this instance.
	 */
	public String toString() {
		switch (this.getType()) {
		case SPECIFIED_LOCALE:
			return "Specified Locale";

		case SPECIFIED_LANGUAGEONLY_LOCALE:
			return "Specified Language Only Locale";

		case SYSTEMDEFAULT_LOCALE:
			return "System Default Locale";

		case FIXED_LOCALE:
			// The fixed locale's toString is appended, e.g. Fixed Locale: de_DE for
			// Locale.GERMANY.
			return "Fixed Locale: " + this.m_localeFixed.toString();

		case NO_LOCALE:
			return "No Locale";

		default:
			// Every current enum value has its own case, so no instance reaches this branch.
			return "Unknown";
		}
	}
}
