/*
 * Picks the keyboard panel subclass by comparing the language constant by identity; any other
 * language, including null, returns null.
 */
package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import fr.dalnonex.parole.jsnoori.util.lang.Language;

public class PhoneticKeyboardPanelFactory {
	public static PhoneticKeyboardPanel createPhoneticKeyboard(Language language){
		if (language == Language.FRENCH)
			return new FrenchPhoneticKeyboardPanel();
		else if (language == Language.ENGLISH)
			return new EnglishPhoneticKeyboardPanel();
		else if (language == Language.GERMAN)
			return new GermanPhoneticKeyboardPanel();
		return null;
	}
}
