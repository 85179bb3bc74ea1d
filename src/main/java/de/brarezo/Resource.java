/*
 * Looks up "Bundle" for the default locale and falls back to "resources/Bundle" if that lookup
 * throws. get replaces %1, %2, … with params in order; on any failure it logs the key and returns
 * it.
 */
package de.brarezo;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

public class Resource {


	static ResourceBundle BUNDLE;
	
	static {
		try {
			BUNDLE = ResourceBundle.getBundle("Bundle", Locale.getDefault());
		} catch (RuntimeException e) {
			BUNDLE = ResourceBundle.getBundle("resources/Bundle", Locale.getDefault());
		}
	}

	public static String get(String resource, Object... params) {
		try {
			String result = BUNDLE.getString(resource);
			if (params != null) {
				int paramCount = 1;
				for (Object param : params) {
					if (result.contains("%"+paramCount)) {
						// Only the first occurrence is replaced. quoteReplacement keeps "$" or "\"
						// in a param literal; "%1 von %2" with 3, 9 gives "3 von 9".
						result = result.replaceFirst("%"+paramCount, Matcher.quoteReplacement(param.toString()));
					}
					paramCount++;
				}
			}
			return result;
		} catch (RuntimeException e) {
			System.err.println("Fehler bei Resource: "+resource);
			return resource;
		}
	}

}
