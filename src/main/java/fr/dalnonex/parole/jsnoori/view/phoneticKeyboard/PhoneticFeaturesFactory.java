/*
 * Picks the PhoneticFeatures subclass for a language and creates a new instance on every call.
 */
package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import fr.dalnonex.parole.jsnoori.util.lang.Language;

public class PhoneticFeaturesFactory {

	public static PhoneticFeatures createPhoneticFeatures(Language language) {
		if (language == Language.FRENCH) {
			return new FrenchPhoneticFeatures();
		} else if (language == Language.ENGLISH) {
			return new EnglishPhoneticFeatures();
		} else if (language == Language.GERMAN) {
			return new GermanPhoneticFeatures();
		} else {
			// Any other language, including a null argument, yields null, so callers must check
			// the result.
			return null;
		}

	}

}
