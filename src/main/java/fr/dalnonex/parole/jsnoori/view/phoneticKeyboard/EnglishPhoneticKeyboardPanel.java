/*
 * Builds the English phonetic keyboard as three Swing panels of titled symbol groups and passes
 * them to the base class in a fixed order. Each CharacList takes a group title followed by
 * PhoneticCarac entries. Each entry carries a description, sample words, an IPA symbol and an ARPA
 * code, repeating the pairs in EnglishPhoneticFeatures. A symbol edited here alone will therefore
 * disagree with that table.
 */
package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import javax.swing.JPanel;

public class EnglishPhoneticKeyboardPanel extends PhoneticKeyboardPanel {

	/**
	 * Constructeur.
	 */
	public EnglishPhoneticKeyboardPanel() {
		// The superclass is initialised before the panels are built; the panels are handed over
		// through addPanel only after all of them are filled.
		super();
		
		/* Voyelles */

		//monophtongue vowels
		JPanel monophtongs_vowels_panel = new JPanel();
		// Despite its variable name, this panel collects every vowel group: monophthongs here,
		// then diphthongs and r-colored vowels below.
		monophtongs_vowels_panel.add(new CharacList("Monophthongs vowels",
				new PhoneticCarac("open-mid back unrounded","c<u>u</u>p, l<u>u</u>ck, sun", "ʌ", "AH"),
				new PhoneticCarac("open back unrounded","arm, father, cot", "ɑ", "AA"),
				new PhoneticCarac("raised open front unrounded","cat, black, fast", "æ", "AE"),
				new PhoneticCarac("open-mid front unrounded","met, bed", "ɛ", "EH"),
				new PhoneticCarac("lax close front unrounded","big, win, hit", "ɪ", "IH"),
				new PhoneticCarac("","see, heat", "i", "IY"),
				new PhoneticCarac("open-mid back rounded","fall, off", "ɔ", "AO"),
				new PhoneticCarac("lax close back rounded","put, could", "ʊ", "UH"),
				new PhoneticCarac("","blue, food", "u", "UW")
				));
		// Diphthong symbols are two-character strings such as "aɪ", so each one is given as a
		// single entry rather than as separate letters.
		monophtongs_vowels_panel.add(new CharacList("Diphthongs vowels",
				new PhoneticCarac("","five, eye", "aɪ", "AY"),
				new PhoneticCarac("","now, out", "aʊ", "AW"),
				new PhoneticCarac("","say, eight", "eɪ", "EY"),
				new PhoneticCarac("","go, home", "oʊ", "OW"),
				new PhoneticCarac("","boy, join", "ɔɪ", "OY")
				));

		monophtongs_vowels_panel.add(new CharacList("R-colored vowels",
				new PhoneticCarac("rhotacized open-mid central","turn, learn", "ɝ", "ER")
				));
		
		/* Consonnes */

		//Consonnes
		JPanel approximantes_consonant_panel = new JPanel();
		// The second panel holds the semivowel, stop and affricate groups, in that order, whatever
		// its variable name suggests.
		approximantes_consonant_panel.add(new CharacList("Semivowels",
				new PhoneticCarac("","yes, yellow", "j", "Y"),
				new PhoneticCarac("","wet, window", "w", "W")
				));
		approximantes_consonant_panel.add(new CharacList("Stops",
				new PhoneticCarac("","pet, map", "p", "P"),
				new PhoneticCarac("","bad, lab", "b", "B"),
				new PhoneticCarac("","tea, getting","t", "T"),
				new PhoneticCarac("","did, lady", "d", "D"),
				new PhoneticCarac("","cat, back", "k", "K"),
				new PhoneticCarac("","give, flag", "g", "G")
				));
		// The group titles here are the same strings used as kinds in EnglishPhoneticFeatures, so
		// renaming one side alone makes the two tables differ.
		approximantes_consonant_panel.add(new CharacList("Africates",
				new PhoneticCarac("voiceless postalveolar africative","check, church", "ʧ", "CH"),
				new PhoneticCarac("voiced postalveolar africate","just, large", "ʤ", "JH")
				));
		// The third panel holds the fricative, nasal and liquid groups.
		JPanel occlusives_consonant_panel = new JPanel();
		occlusives_consonant_panel.add(new CharacList("Fricatives",
				new PhoneticCarac("","find, if", "f", "F"),
				new PhoneticCarac("","voice, five", "v", "V"),
				new PhoneticCarac("voiceless dental fricative","think, both", "θ", "TH"),
				new PhoneticCarac("voiced dental fricative","this, mother", "ð", "DH"),
				new PhoneticCarac("","sun, miss", "s", "S"),
				new PhoneticCarac("","zoo, lazy", "z", "Z"),
				new PhoneticCarac("voiceless postalveolar fricative","she, crash", "ʃ", "SH"),
				new PhoneticCarac("voiced postalveolar fricative","pleasure, vision", "ʒ", "ZH"),
				new PhoneticCarac("","how, hello", "h", "HH")
				));
		occlusives_consonant_panel.add(new CharacList("Nasals",
				new PhoneticCarac("","man, lemon", "m", "M"),
				new PhoneticCarac("","no, ten", "n", "N"),
				new PhoneticCarac("voiced velar nasal","finger, sing", "ŋ", "NG")
				));
		occlusives_consonant_panel.add(new CharacList("Liquids",
				new PhoneticCarac("velarized voiced alveolar lateral","leg, little", "ɫ", "L"),
				new PhoneticCarac("","red, try", "r", "R")
				));
		

		// The panels are passed vowels first, then the two consonant panels; no Silence group is
		// added, unlike the SIL entry in the feature table.
		this.addPanel(monophtongs_vowels_panel);
		this.addPanel(approximantes_consonant_panel);
		this.addPanel(occlusives_consonant_panel);
	}

}
