package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * This class contains data and method to display a phonetic keyboard with French IPA symbols. This class extends
 * the phonetic Keyboard Panel class and just adds to it the French IPA symbols of French phonemes.
 *
 */

@SuppressWarnings("serial")
public class FrenchPhoneticKeyboardPanel extends PhoneticKeyboardPanel
{
	private static final Dimension PREFERRED_SIZE = new Dimension(830,160);

	/**
	 * Adds three panels in this order: vowels, then nasal vowels with semi-vowels, then
	 * consonants. In each PhoneticCarac the third and fourth arguments repeat the IPA keys and
	 * ARPA labels of FrenchPhoneticFeatures and FrenchPhoneticSymbolMapper. Keep all three tables
	 * in step when adding a phoneme. Entries with an empty first argument keep their description
	 * in a trailing comment.
	 */
	public FrenchPhoneticKeyboardPanel() 
	{		
		// Full set of phonemes (vowels, nasal vowels, semi-vowels, consonants) with respective IPA characters for French
		
		// *******************  Vowels 
		this.addPanel(new CharacList("Vowels",
				new PhoneticCarac(
						"open front unrounded vowel", 
						"p<b>a</b>tte, p<b>a</b>p<b>a</b>",
						"a",
						"a"),				
				new PhoneticCarac(
						"mid central vowel (schwa)", 
						"fenetre", 
						"ə",
						"swa"),				
				new PhoneticCarac(
						"close-mid front rounded vowel", 
						"jeu, feu", 
						"ø",
						"eu"),				
				new PhoneticCarac(
						"open-mid front rounded vowel", 
						"fleur", 
						"œ",
						"euf"),
				new PhoneticCarac(
						"close-mid front unrounded vowel", 
						"'et'e, nez", 
						"e",
						"e"),
				new PhoneticCarac(				// mid-front
						"", 
						"acqu'erir, adh'rent", 
						"e\u0308",
						"eh"),
				new PhoneticCarac(				// open-mid front
						"open-mid front unrounded vowel", 
						"mer, ach\ufffdte", 
						"ɛ",
						"ai"),
				new PhoneticCarac(
						"close-mid back rounded vowel", 
						"sot, seau, sceau, saut", 
						"o",
						"o"),
				new PhoneticCarac(				// mid-back
						"", 
						"comment, adopt\ufffd", 
						"o\u0308",
						"oh"),
				new PhoneticCarac(				// open-mid back
						"open-mid back rounded vowel", 
						"porte, port, or, mort", 
						"ɔ",
						"au"),				
				new PhoneticCarac(
						"close front unrounded vowel", 
						"fille, ami", 
						"i",
						"i"),				
				new PhoneticCarac(
						"close back rounded", 
						"coup, ao\ufffdt", 
						"u",
						"u"),
				new PhoneticCarac(
						"close front unrounded", // close-front
						"nu, j\ufffdai eu",
						"y",
						"y")));

		// ******************* Nasal Vowels 
		JPanel pnl2 = new JPanel();
		// Nasal vowels and semi-vowels go into one shared JPanel, so they show as one block
		// between vowels and consonants.
		pnl2.add(new CharacList("Nasal vowels",
				new PhoneticCarac(
						"nasalized open back unrounded vowel", 
						"rang, avant", 
						"ɑ̃",
						"an"),				
						new PhoneticCarac(
								"nasalized open-mid front unrounded vowel", 
								"rein, brin, pain", 
								"ɛ̃",
								"in"),				
								new PhoneticCarac(
										"nasalized open-mid back rounded vowel", 
										"bon, ton", 
										"ɔ̃",
										"on"),			
										new PhoneticCarac(
												"",	// open-mid front rounded
												"brun, un", 
												"œ̃",
												"in")));
		// ******************* Semi-Vowels 
		pnl2.add(new CharacList("Semi-Vowels",
				new PhoneticCarac(
						"",	// Close palatal approximant
						"yeux ail", 
						"j",
						"j"),				
						new PhoneticCarac(
								"",	// Labial-velar approximant	
								"fouet, voir", 
								"w",
								"w"),				
								new PhoneticCarac(
										"labial-palatal approximant", 
										"fuite, lui", 
										"ɥ",
										"h")));
		// Added only after both lists are in pnl2, so the block holds the two lists.
		this.addPanel(pnl2);

		//******************* Consonants ******************************
		this.addPanel(new CharacList("Consonants",
				new PhoneticCarac(
						"",	// bilabial voiced stop
						"bal, robe", 
						"b",
						"b"),				
				new PhoneticCarac(
						"",	// alveolar sibilant
						"souris, pi\ufffdce", 
						"s",
						"s"),
				new PhoneticCarac(
						"",	// voiceless velar stop
						"carpe, kiwi, qui", 
						"k",
						"k"),				
				new PhoneticCarac(
						"",	// alveolar stop
						"date", 
						"d",
						"d"),				
				new PhoneticCarac(
						"",	// voiceless labiodental fricative
						"face, phare", 
						"f",
						"f"),				
				new PhoneticCarac(
						"",	// voiced velar stop
						"gare, bague", 
						"g",
						"g"),
				new PhoneticCarac(
						"voiced postalveolar fricative", 
						"journal, gorge", 
						"ʒ",
						"ge"),
				new PhoneticCarac(
						"",	// alveolar lateral
						"la, alors", 
						"l",
						"l"),				
				new PhoneticCarac(
						"",	// bilabial nasal
						"maman", 
						"m",
						"m"),				
				new PhoneticCarac(
						"",	// alveolar nasal
						"non", 
						"n",
						"n"),
				new PhoneticCarac(
						"voiced palatal nasal", 
						"gnole, agneau", 
						"ɲ",
						"gn"),				
				new PhoneticCarac(
						"",	// voiceless bilabial stop
						"petit", 
						"p",
						"p"),
				new PhoneticCarac(
						"voiced uvular fricative", 
						"rare", 
						"ʁ",	
						"r"),				
				new PhoneticCarac(
						"",	// voiceless dental stop
						"tordu", 
						"t",
						"t"),	
				new PhoneticCarac(
						"",	// voiced labiodental fricative
						"voir, wagon", 
						"v",
						"v"),				
				new PhoneticCarac(
						"",	// voiced alveolar sibilant
						"zebre, oser", 
						"z",
						"z"),
				new PhoneticCarac(
						"voiceless postalveolar fricative", 
						"chat, short", 
						"ʃ",
						"ch")));
}

}
