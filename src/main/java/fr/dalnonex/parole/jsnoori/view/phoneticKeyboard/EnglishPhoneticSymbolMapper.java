/*
 * Converts single phoneme symbols between IPA and ARPA codes through two hand-built maps that the
 * constructor creates once. IPAtoARPA and ARPAtoIPA look a symbol up; when it is absent they show
 * a dialog and print a console line, then return the map result, which is null. The getters expose
 * the same map objects that the conversions read.
 */
package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import java.util.HashMap;

import javax.swing.JOptionPane;

public class EnglishPhoneticSymbolMapper implements PhoneticSymbolMapper {

	/**
	 * Many-to-one: "ʌ" and "ə" both give "AH", and "ɛ̃" and "œ̃" both give "IN", so a round trip
	 * can change the symbol, for example "ə" to "AH" and back to "ʌ".
	 */
	private final HashMap<String, String> IPAtoARPAmap;
	/**
	 * Holds one IPA symbol per code, so for codes shared in the other map it returns a single
	 * form, such as "ʌ" for "AH" and "ɛ̃" for "IN".
	 */
	private final HashMap<String, String> ARPAtoIPAmap;
	
	public EnglishPhoneticSymbolMapper() {
		IPAtoARPAmap = createIPAtoARPAmap();
		ARPAtoIPAmap = createARPAtoIPAmap();
	}

	private HashMap<String, String> createIPAtoARPAmap() {
		HashMap<String, String> res = new HashMap<String, String>();
		// voyelles
		res.put("ʌ", "AH");
		res.put("ɑ", "AA");
		res.put("æ", "AE");
		res.put("ɛ", "EH");
		res.put("ə", "AH");
		res.put("ɪ", "IH");
		res.put("i", "IY");
		res.put("ɑ", "AA");
		res.put("ɔ", "AO");
		res.put("ʊ", "UH");
		res.put("u", "UW");

		// presque voyelles
		res.put("aɪ", "AY");
		res.put("aʊ", "AW");
		res.put("eɪ", "EY");
		res.put("oʊ", "OW");
		res.put("ɔɪ", "OY");

		// voyelles Lr
		res.put("ɝ", "ER");
		// These r-colored pairs map onto the plain vowel codes, so "ɛr" becomes "EH" and the r is
		// lost on conversion.
		res.put("ɛr", "EH");
		res.put("ɪr", "IH");
		res.put("ʊr", "UH");

		res.put("ø", "EU");
		res.put("y", "Y_FR");

		// Each of these keys is a base letter plus a combining tilde, two code points long, so a
		// caller must pass that exact sequence to get a match.
		res.put("ɑ̃", "AN");
		res.put("ɛ̃", "IN");
		res.put("ɔ̃", "ON");
		res.put("œ̃", "IN");

		// liquides
		res.put("j", "Y");
		res.put("w", "W");

		// consonnes
		res.put("p", "P");
		res.put("b", "B");
		res.put("t", "T");
		res.put("d", "D");
		res.put("k", "K");
		res.put("g", "G");
		res.put("ʧ", "CH");
		res.put("ʤ", "JH");
		res.put("f", "F");
		res.put("v", "V");
		res.put("θ", "TH");
		res.put("ð", "DH");
		res.put("s", "S");
		res.put("z", "Z");
		res.put("ʃ", "SH");
		res.put("ʒ", "ZH");
		res.put("h", "HH");
		res.put("m", "M");
		res.put("n", "N");
		res.put("ŋ", "NG");
		res.put("ɫ", "L");
		res.put("r", "R");

		res.put("ɲ", "GN");
		res.put("ɥ", "H");

		// SIL and PAU map to themselves in both directions, so pause markers pass through
		// conversion unchanged.
		res.put("SIL", "SIL");
		res.put("PAU", "PAU");

		return res;
	}

	private HashMap<String, String> createARPAtoIPAmap() {
		HashMap<String, String> res = new HashMap<String, String>();
		//voyelles
		res.put("AH","ʌ");
		res.put("AA","ɑ");
		res.put("AE","æ");
		res.put("EH","ɛ");
		res.put("IH","ɪ");
		res.put("IY","i");
		res.put("AO","ɔ");
		res.put("UH","ʊ");
		res.put("UW","u");

		//presque voyelles
		res.put("AY","aɪ");
		res.put("AW","aʊ");
		res.put("EY","eɪ");
		res.put("OW","oʊ");
		res.put("OY","ɔɪ");
		
		res.put("ER","ɝ");
		res.put("EU","ø");
		res.put("Y_FR","y");
		res.put("AN","ɑ̃");
		res.put("IN","ɛ̃");
		res.put("ON","ɔ̃");
		
		//liquides et Semi vocalique
		res.put("Y","j");
		res.put("W","w");
		
		//consonnes 
		res.put("P","p");
		res.put("B","b");
		res.put("T","t");
		res.put("D","d");
		res.put("K","k");
		res.put("G","g");
		res.put("CH","ʧ");
		res.put("JH","ʤ");
		res.put("F","f");
		res.put("V","v");
		res.put("TH","θ");
		res.put("DH","ð");
		res.put("S","s");
		res.put("Z","z");
		res.put("SH","ʃ");
		res.put("ZH","ʒ");
		res.put("HH","h");
		res.put("M","m");
		res.put("N","n");
		res.put("NG","ŋ");
		res.put("L","ɫ");
		res.put("R","r");
		
		res.put("GN", "ɲ");
		res.put("H", "ɥ");
		res.put("SIL","SIL");
		res.put("PAU","PAU");
		
		return res;
	}

	@Override
	public String IPAtoARPA(String IPAsymbol) {
		// A missing symbol is reported but not rejected: after the warning, get returns null, so
		// callers must handle a null result.
		if (!IPAtoARPAmap.containsKey(IPAsymbol)) {
			new JOptionPane();
			// A modal dialog with no parent window; it blocks the calling thread until the user
			// dismisses it, once for every unknown symbol.
			JOptionPane.showMessageDialog(null,
					"missing IPA symbol in IPAtoARPA english phonemes "
							+ IPAsymbol);
			System.out.println("missing IPA symbol in IPAtoARPA english phonemes "
							+ IPAsymbol);
		}
		return IPAtoARPAmap.get(IPAsymbol);
	}
	
	@Override
	public String ARPAtoIPA(String ARPAsymbol){
		// Same pattern as IPAtoARPA: a warning for an unknown code, then a null return. The lookup
		// is case-sensitive, so "ah" counts as unknown.
		if (!ARPAtoIPAmap.containsKey(ARPAsymbol))
		{new JOptionPane();
			JOptionPane.showMessageDialog (null,"missing ARPA symbol in ARPAtoIPAenglish phonemes "+ARPAsymbol);
			System.out.println("missing ARPA symbol in ARPAtoIPAenglish phonemes "+ARPAsymbol);
		}
		return ARPAtoIPAmap.get(ARPAsymbol);
	}

	@Override
	public String SAMPAtoIPA(String tmpphone) {
		return null;
	}

	@Override
	public HashMap<String, String> getSAMPAtoIPAmap() {
		return null;
	}

	@Override
	public HashMap<String, String> getIPAtoSAMPAmap() {
		return null;
	}
	
	@Override
	public HashMap<String, String> getARPAtoIPAmap() {
		// Returns the live map rather than a copy, so a caller that edits it changes what
		// ARPAtoIPA returns on every later call.
		return ARPAtoIPAmap;
	}

	@Override
	public HashMap<String, String> getIPAtoARPAmap() {
		return IPAtoARPAmap;
	}


}
