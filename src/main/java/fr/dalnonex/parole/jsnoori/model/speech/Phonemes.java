package fr.dalnonex.parole.jsnoori.model.speech;

public class Phonemes {
	public static final String SILENCE_PHONEME = "";
	public static final String CMU_SILENCE_PHONEME = "s#";
	
	
	public static final String[] PLOSIVE_PHONEMES = new String[]{
		"p", "t","k","b","g","d","m","n", "ng"
	};
	
	public static final String[] VOWELS_PHONEMES = new String[]{
		"i\u02d0", "\u026a", "e", "e\u026a", "\u00e6", "\u0252", "a\u028a", "a\u026a",
		"\u0259", "\u0254\u02d0", "\u0254\u026a", "\u0259\u00028A", "\u028a", "u\u02d0", "u\u02d0",
		"\u025c\u02d0r", "a\u0259", "\u026a", "\u0259(r)", "\u028c"
	};
}
