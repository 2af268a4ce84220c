/*
 * Converts one transcription label into a phonetic string by comparing it, exactly and
 * case-sensitively, against a fixed list of labels. Nothing is stored, so the static method needs
 * no instance.
 */
package fr.dalnonex.parole.jsnoori.util;

/**
 * Conversion into phonemic notation (eg standard IPA)
 */
public class TimitToIPA {

	public TimitToIPA() {
		super();
	}

	/**
	 * Only a whole-string match counts, so "CH" or "ch " reach the last branch. Some labels give
	 * the same output ("uw" and "ux", "ih" and "ix"), so the mapping cannot be reversed. A null
	 * argument throws on the first equals call.
	 */
	public final static String convertTranscriptionToIPA(String trans) {
		if (trans.equals("ch"))
			return "tʃ";
		else if (trans.equals("jh"))
			return "dʒ";
		else if (trans.equals("sh"))
			return "ʃ";
		else if (trans.equals("zh"))
			return "ʒ";
		else if (trans.equals("th"))
			return "θ";
		else if (trans.equals("dh"))
			return "ð";
		else if (trans.equals("ng"))
			return "ŋ";
		else if (trans.equals("eng"))
			return "ɪŋ";
		else if (trans.equals("iy"))
			return "i\u02d0";
		else if (trans.equals("ih"))
			return "ɪ";
		else if (trans.equals("eh"))
			return "e";
		else if (trans.equals("ey"))
			return "eɪ";
		else if (trans.equals("ae"))
			return "æ";
		else if (trans.equals("aa"))
			return "ɒ";
		else if (trans.equals("aw"))
			return "aʊ";
		else if (trans.equals("ay"))
			return "aɪ";
		else if (trans.equals("ah"))
			return "ə";
		else if (trans.equals("ao"))
			return "ɔ\u02d0";
		else if (trans.equals("oy"))
			return "ɔɪ";
		else if (trans.equals("ow"))
			return "əʊ";
		else if (trans.equals("uh"))
			return "ʊ";
		else if (trans.equals("uw"))
			return "u\u02d0";
		else if (trans.equals("ux"))
			return "u\u02d0";
		else if (trans.equals("er"))
			return "ɜ\u02d0r";
		else if (trans.equals("ax"))
			return "aə";
		else if (trans.equals("ix"))
			return "ɪ";
		else if (trans.equals("axr"))
			return "ə(r)";
		else if (trans.equals("ax-h"))
			return "ʌ";

		else if (trans.equals("s#"))
			return "";
		else {
			// Any label not in the list comes back unchanged. Only "s#" is turned into an empty
			// string.
			return trans;
		}

	}

}
