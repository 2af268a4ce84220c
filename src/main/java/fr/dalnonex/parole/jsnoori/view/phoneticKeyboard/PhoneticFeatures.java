package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

/**
 * Default phoneme feature provider that knows no phonemes: getVoicing returns null and every
 * predicate returns false unless a language subclass overrides it.
 */
public class PhoneticFeatures {

	public String getVoicing(String IPAphoneme) {
		return null;
	}

	public boolean isVoicing(String IPAphoneme) {
		return false;
	}

	public boolean isVowel(String IPAphoneme) {
		return false;
	}

	public boolean isSemiVowel(String IPAphoneme) {
		return false;
	}

	public boolean isConsonant(String IPAphoneme) {
		return false;
	}

	public boolean existsPhoneme(String IPAphoneme) {
		return false;
	}

	public boolean existsPhonemeArpa(String phoneme) {
		return false;
	}

}
