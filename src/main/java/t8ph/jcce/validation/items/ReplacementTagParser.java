/*
 * Recognises a replacement marker of the form $[REPLACE name] in trimmed text and extracts its
 * name. Text that is not such a marker yields null, and a marker with an undefined name yields a
 * fixed placeholder label.
 */
package t8ph.jcce.validation.items;

import t8ph.jcce.util.StringUtil;

public class ReplacementTagParser {
	
	private static final String REPLACEMENT_TAG_PREFIX = "$[REPLACE";
	private static final String REPLACEMENT_TAG_POSTFIX = "]";
	private static final String UNSPECIFIED_VALUE = "[Unspecified Replacement Value]";
	
	public static String parse(String candidate) {
		// A null candidate throws NullPointerException here.
		candidate = candidate.trim();
		
	   // <element><![CDATA[$[REPLACE <tag name>]]></element>
	   if (candidate.startsWith(REPLACEMENT_TAG_PREFIX) && candidate.endsWith(REPLACEMENT_TAG_POSTFIX)) {
		   // Strips the 9-character prefix and the closing bracket: "  $[REPLACE host ]" gives
		   // "host", "$[REPLACEhost]" also gives "host", and "abc" gives null.
		   candidate = candidate.substring(REPLACEMENT_TAG_PREFIX.length(), candidate.length() - REPLACEMENT_TAG_POSTFIX.length());
		   candidate = candidate.trim();
		   if (!StringUtil.isDefined(candidate)) {
			   candidate = UNSPECIFIED_VALUE;
		   }
	   } else {
		   candidate = null;
	   }
	   
	   return candidate;
	}
}
