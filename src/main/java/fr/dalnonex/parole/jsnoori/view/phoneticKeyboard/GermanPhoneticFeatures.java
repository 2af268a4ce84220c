/*
 * Looks up German phoneme properties by IPA symbol. createPhoneticFeatures builds a table that
 * maps each symbol, plus SIL for silence, to a PhoneticFeatureSet holding its kind, voicing, a
 * description and an example word. The predicate methods classify a phoneme by testing substrings
 * of its kind string. The table lives in a static field that each constructor call rebuilds and
 * replaces, so all instances read the same map, and no lookup works before one instance has been
 * constructed. Every lookup except existsPhoneme and existsPhonemeArpa expects a symbol that is
 * present in the table.
 */
package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

public class GermanPhoneticFeatures extends PhoneticFeatures {
	/**
	 * Used by forceUtf8Coding as the charset for both encoding and decoding.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Round-trips the input through UTF-8 bytes; for well-formed text the result has the same
	 * characters as the input, and a null input throws NullPointerException.
	 */
	private String forceUtf8Coding(String input) {
		return new String(input.getBytes(UTF_8), UTF_8);
	}

	/**
	 * Static, so every instance shares it, yet it is assigned only in the constructor; it stays
	 * null until the first GermanPhoneticFeatures is created.
	 */
	private static HashMap<String, PhoneticFeatureSet> phoneticfeaturearray;

	/**
	 * Rebuilds the whole table on each construction and replaces the shared reference; instances
	 * created earlier then read the new map, which has the same contents.
	 */
	public GermanPhoneticFeatures() {
		phoneticfeaturearray = createPhoneticFeatures();
	}

	/**
	 * Keys are IPA strings that can include combining marks and the length mark, so a lookup must
	 * use exactly these code point sequences; for example "n̩" is n followed by a combining mark
	 * and is a different key from "n". The kind strings contain the words that the is...
	 * predicates search for, so the kind chosen for a new entry decides how it is classified.
	 */
	private static HashMap<String, PhoneticFeatureSet> createPhoneticFeatures() {
		HashMap<String, PhoneticFeatureSet> res = new HashMap<String, PhoneticFeatureSet>();
		res.put("p", new PhoneticFeatureSet("plosive consonant", "unvoiced", "voiceless bilabial plosive", "Pein"));
		res.put("b", new PhoneticFeatureSet("plosive consonant", "voiced", "voiced bilabial plosive", "Bein"));
		res.put("t", new PhoneticFeatureSet("plosive consonant", "unvoiced", "voiceless alveolar plosive", "Teich"));
		res.put("d", new PhoneticFeatureSet("plosive consonant", "voiced", "voiced alveolar plosive", "Deich"));
		res.put("k", new PhoneticFeatureSet("plosive consonant", "unvoiced", "voiceless velar plosive", "Kunst"));
		res.put("g", new PhoneticFeatureSet("plosive consonant", "voiced", "voiced velar plosive", "Gunst"));
		res.put("ʔ", new PhoneticFeatureSet("plosive consonant", "unvoiced", "glottal plosive", "Verein"));
		// A trailing underscore keys the release variant of the plosive above; it keeps that
		// plosive's voicing and example word, and its kind is "plosive release consonant".
		res.put("p_",
				new PhoneticFeatureSet("plosive release consonant", "unvoiced", "voiceless bilabial plosive release", "Pein"));
		res.put("b_",
				new PhoneticFeatureSet("plosive release consonant", "voiced", "voiced bilabial plosive release", "Bein"));
		res.put("t_",
				new PhoneticFeatureSet("plosive release consonant", "unvoiced", "voiceless alveolar plosive release", "Teich"));
		res.put("d_",
				new PhoneticFeatureSet("plosive release consonant", "voiced", "voiced alveolar plosive release", "Deich"));
		res.put("k_",
				new PhoneticFeatureSet("plosive release consonant", "unvoiced", "voiceless velar plosive release", "Kunst"));
		res.put("g_", new PhoneticFeatureSet("plosive release consonant", "voiced", "voiced velar plosive release", "Gunst"));
		res.put("ʔ_", new PhoneticFeatureSet("plosive release consonant", "unvoiced", "glottal plosive release", "Verein"));
		res.put("f", new PhoneticFeatureSet("fricative consonant", "unvoiced", "voiceless labiodental fricative", "fast"));
		res.put("v", new PhoneticFeatureSet("fricative consonant", "voiced", "voiced labiodental fricative", "was"));
		res.put("s", new PhoneticFeatureSet("fricative consonant", "unvoiced", "voiceless alveolar fricative", "Tasse"));
		res.put("z", new PhoneticFeatureSet("fricative consonant", "voiced", "voiced alveolar fricative", "Hase"));
		res.put("ʃ",
				new PhoneticFeatureSet("fricative consonant", "unvoiced", "voiceless postalveolar fricative", "waschen"));
		res.put("ʒ", new PhoneticFeatureSet("fricative consonant", "voiced", "voiced postalveolar fricative", "Genie"));
		res.put("ç", new PhoneticFeatureSet("fricative consonant", "unvoiced", "voiceless palatal fricative", "sicher"));
		res.put("x", new PhoneticFeatureSet("fricative consonant", "unvoiced", "voiceless velar fricative", "Buch"));
		res.put("h", new PhoneticFeatureSet("fricative consonant", "unvoiced", "voiceless glottal fricative", "Hand"));
		// Affricate keys join two symbols with a tie bar; the release forms come first here, but
		// HashMap iteration order does not follow insertion order.
		res.put("p͡f_", new PhoneticFeatureSet("affricate release consonant", "unvoiced", "voiceless labial affricate release", "Pfahl"));
		res.put("t͡s_",
				new PhoneticFeatureSet("affricate release consonant", "unvoiced", "voiceless alveolar affricate release", "Zahl"));
		res.put("t͡ʃ_", new PhoneticFeatureSet("affricate release consonant", "unvoiced", "voiceless postalveolar affricate release", "deutsch"));
		res.put("d͡ʒ_", new PhoneticFeatureSet("affricate release consonant", "voiced", "voiced postalveolar affricate release", "Dschungel"));
		res.put("p͡f", new PhoneticFeatureSet("affricate consonant", "unvoiced", "voiceless labial affricate", "Pfahl"));
		res.put("t͡s", new PhoneticFeatureSet("affricate consonant", "unvoiced", "voiceless alveolar affricate", "Zahl"));
		res.put("t͡ʃ", new PhoneticFeatureSet("affricate consonant", "unvoiced", "voiceless postalveolar affricate", "deutsch"));
		res.put("d͡ʒ", new PhoneticFeatureSet("affricate consonant", "voiced", "voiced postalveolar affricate", "Dschungel"));
		// The kind contains "semivowel" and "consonant", and also the substring "vowel", so
		// isSemiVowel, isConsonant and isVowel all return true for "j".
		res.put("j", new PhoneticFeatureSet("semivowel approximant consonant", "voiced", "voiced palatal approximant", "Jahr"));
		res.put("l",
				new PhoneticFeatureSet("liquid approximant consonant", "voiced", "voiced alveolar lateral approximant", "Leim"));
		res.put("ʁ", new PhoneticFeatureSet("rhotic liquid fricative consonant", "voiced", "voiced uvular fricative", "Reim"));
		res.put("m", new PhoneticFeatureSet("nasal consonant", "voiced", "voiced bilabial nasal", "mein"));
		res.put("n", new PhoneticFeatureSet("nasal consonant", "voiced", "voiced alveolar nasal", "nein"));
		res.put("ŋ", new PhoneticFeatureSet("nasal consonant", "voiced", "voiced velar nasal", "Ding"));
		res.put("n̩", new PhoneticFeatureSet("syllabic nasal consonant", "voiced", "syllabic voiced alveolar nasal", "waschen"));
		res.put("m̩", new PhoneticFeatureSet("syllabic nasal consonant", "voiced", "syllabic voiced bilabial nasal", "grossem"));
		res.put("l̩",
				new PhoneticFeatureSet("syllabic liquid approximant consonant", "voiced", "syllabic voiced alveolar lateral approximant", "segelt"));
		res.put("iː", new PhoneticFeatureSet("monophthong vowel", "voiced", "long tense close front unrounded", "Lied"));
		res.put("eː", new PhoneticFeatureSet("monophthong vowel", "voiced", "long tense close-mid front unrounded", "Beet"));
		res.put("ɛː", new PhoneticFeatureSet("monophthong vowel", "voiced", "long tense open-mid front unrounded", "spaet"));
		res.put("aː", new PhoneticFeatureSet("monophthong vowel", "voiced", "long tense open central unrounded", "Tat"));
		res.put("oː", new PhoneticFeatureSet("monophthong vowel", "voiced", "long tense close-mid back rounded", "rot"));
		res.put("uː", new PhoneticFeatureSet("monophthong vowel", "voiced", "long tense close back rounded", "Blut"));
		res.put("yː", new PhoneticFeatureSet("monophthong vowel", "voiced", "long tense close front rounded", "suess"));
		res.put("øː", new PhoneticFeatureSet("monophthong vowel", "voiced", "long tense close-mid front rounded", "bloed"));
		res.put("e", new PhoneticFeatureSet("monophthong vowel", "voiced", "short tense close-mid front unrounded", "Revanche"));
		res.put("i", new PhoneticFeatureSet("monophthong vowel", "voiced", "short tense close front unrounded", "Kontinent"));
		res.put("o", new PhoneticFeatureSet("monophthong vowel", "voiced", "short tense close-mid back rounded", "Oase"));
		res.put("ɪ", new PhoneticFeatureSet("monophthong vowel", "voiced", "short lax close front unrounded", "Sitz"));
		res.put("ɛ", new PhoneticFeatureSet("monophthong vowel", "voiced", "short lax open-mid front unrounded", "Bett"));
		res.put("a", new PhoneticFeatureSet("monophthong vowel", "voiced", "short lax open central unrounded", "Satz"));
		res.put("ɔ", new PhoneticFeatureSet("monophthong vowel", "voiced", "short lax open-mid back rounded", "Gott"));
		res.put("ʊ", new PhoneticFeatureSet("monophthong vowel", "voiced", "short lax close back rounded", "Schutz"));
		res.put("ʏ", new PhoneticFeatureSet("monophthong vowel", "voiced", "short lax close front rounded", "huebsch"));
		res.put("œ", new PhoneticFeatureSet("monophthong vowel", "voiced", "short lax front open-mid rounded", "Goetter"));
		res.put("ə", new PhoneticFeatureSet("monophthong vowel", "voiced", "mid central unrounded schwa", "bitte"));
		res.put("ɐ", new PhoneticFeatureSet("monophthong vowel", "voiced", "near-open central unrounded r-schwa", "besser"));
		res.put("aɪ", new PhoneticFeatureSet("diphthong vowel", "voiced", "closing unrounded diphthong", "Eis"));
		res.put("aʊ", new PhoneticFeatureSet("diphthong vowel", "voiced", "closing rounding diphthong", "Haus"));
		res.put("ɔʏ", new PhoneticFeatureSet("diphthong vowel", "voiced", "centering unrounding diphthong", "Kreuz"));
		res.put("eɪ", new PhoneticFeatureSet("diphthong vowel", "voiced", "closing centering unrounded loan diphthong", "E-mail"));
		res.put("œɐ", new PhoneticFeatureSet("diphthong vowel", "voiced", "front r-schwa diphthong", "Mörder"));
		res.put("ɔɐ", new PhoneticFeatureSet("diphthong vowel", "voiced", "back r-schwa diphthong", "Ort"));
		// Pseudo-phoneme for silence with an empty example; its kind "silence" contains none of
		// the searched words, so isVowel, isSemiVowel, isConsonant and isSyllabic all return false
		// for it, and isVoicing returns false too.
		res.put("SIL", new PhoneticFeatureSet("silence", "unvoiced", "silence", ""));
		return res;
	}

	@Override
	public String getVoicing(String IPAphoneme) {
		// An unknown symbol makes get return null, and the chained call then throws
		// NullPointerException.
		return phoneticfeaturearray.get(IPAphoneme).getVoicing();
	}

	@Override
	public boolean isVoicing(String IPAphoneme) {
		String voicing = getVoicing(IPAphoneme);
		// Compares references, so the result is true only when the stored voicing is the interned
		// "voiced" literal, as it is for every entry set in createPhoneticFeatures; for example
		// "b" gives true, while "p" and "SIL" give false.
		if (voicing == "voiced") {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSyllabic(String IPAphoneme) {
		// Matches any kind containing "syllabic", which covers only "n̩", "m̩" and "l̩".
		// PhoneticFeatures does not declare it, so callers need a GermanPhoneticFeatures
		// reference.
		return phoneticfeaturearray.get(IPAphoneme).getKind().contains("syllabic");
	}

	@Override
	public boolean isVowel(String IPAphoneme) {
		// Substring test: monophthongs and diphthongs match, and so does "j", because "semivowel"
		// contains "vowel".
		return phoneticfeaturearray.get(IPAphoneme).getKind().contains("vowel");
	}

	@Override
	public boolean isSemiVowel(String IPAphoneme) {
		return phoneticfeaturearray.get(IPAphoneme).getKind().contains("semivowel");
	}

	@Override
	public boolean isConsonant(String IPAphoneme) {
		// True for every kind that ends in "consonant", including the syllabic and release
		// entries; false for vowels and "SIL".
		return phoneticfeaturearray.get(IPAphoneme).getKind().contains("consonant");
	}

	@Override
	public boolean existsPhoneme(String IPAphoneme) {
		// Once the table is built, this lookup returns false for an unknown symbol instead of
		// throwing.
		return phoneticfeaturearray.containsKey(IPAphoneme);
	}

	@Override
	public boolean existsPhonemeArpa(String phoneme) {
		// The iterator advances once per counted entry, so the loop visits each key once and stops
		// at the first entry whose arpaChar equals phoneme. A null phoneme throws
		// NullPointerException on the first comparison. equals returns false against a null
		// arpaChar, which is what the four-argument PhoneticFeatureSet constructor leaves.
		Iterator<String> i = phoneticfeaturearray.keySet().iterator();
		for (int j = 0; j < phoneticfeaturearray.size(); j++) {
			String ipa = i.next();
			if (phoneme.equals(phoneticfeaturearray.get(ipa).getArpaChar()))
				return true;
		}
		// Reached when no entry's arpaChar equals phoneme, including when the table is empty.
		return false;
	}

}
