/*
 * Picks the symbol mapper implementation by comparing the language constant by identity; any other
 * language, including null, returns null.
 */
package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import fr.dalnonex.parole.jsnoori.util.lang.Language;

public class PhoneticSymbolMapperFactory {

	public static PhoneticSymbolMapper createPhoneticSymbolMapper(Language language){
		if (language == Language.FRENCH)
			return new FrenchPhoneticSymbolMapper();
		else if (language == Language.ENGLISH)
			return new EnglishPhoneticSymbolMapper();
		else if (language == Language.GERMAN)
			return new GermanPhoneticSymbolMapper();
		return null;
	}
}
