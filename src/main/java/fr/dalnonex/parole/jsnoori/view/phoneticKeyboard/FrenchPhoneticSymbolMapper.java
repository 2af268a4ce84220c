package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * This class converts French phoneme symbols in various formats (IPA, ARPA, SAMPA)
 * 
 *
 */

public class FrenchPhoneticSymbolMapper implements PhoneticSymbolMapper
{
	/**
	 * Built once at class load and shared by every instance. The getters below hand out these same
	 * mutable maps.
	 */
	private static final HashMap<String,String> IPAtoARPAmap 	= createIPAtoARPAmap() ;
	private static final HashMap<String,String> ARPAtoIPAmap 	= createARPAtoIPAmap() ;
	private static final HashMap<String,String> IPAtoSAMPAmap 	= createIPAtoSAMPAmap() ;
	private static final HashMap<String,String> SAMPAtoIPAmap 	= createSAMPAtoIPAmap() ;

	/**
	 * returns the ARPA symbol associated with the IPA symbol given as argument
	 */
	@Override
	public String IPAtoARPA(String IPAsymbol)
	{		
		// For an unknown or null symbol, a modal dialog blocks the calling thread until dismissed,
		// and then null is returned.
		if ( ! IPAtoARPAmap.containsKey(IPAsymbol)) {
			new JOptionPane();
			JOptionPane.showMessageDialog(null, "missing IPA symbol in french IPAtoARPA phonemes " + IPAsymbol + " PLEASE correct this error!");
		}
		return IPAtoARPAmap.get(IPAsymbol);
	}

	/**
	 * returns the IPA symbol associated with the ARPA symbol given as argument
	 */
	@Override
	public String ARPAtoIPA(String ARPAsymbol)
	{
		// Not an exact inverse of IPAtoARPA. "in" always gives "ɛ̃", so "œ̃" → "in" → "ɛ̃" loses
		// the phoneme.
		if ( ! ARPAtoIPAmap.containsKey(ARPAsymbol)) {
			new JOptionPane();
			JOptionPane.showMessageDialog(null, "missing ARPA symbol in french ARPAtoIPA phonemes " + ARPAsymbol + " PLEASE correct this error!");
		}
		return ARPAtoIPAmap.get(ARPAsymbol);
	}

	/**
	 * returns the SAMPA symbol associated with the IPA symbol given as argument
	 */
	public String IPAtoSAMPA(String IPAsymbol)
	{
		if ( ! IPAtoSAMPAmap.containsKey(IPAsymbol)) {
			new JOptionPane();
			JOptionPane.showMessageDialog(null, "missing IPA symbol in french IPAtoSAMPA phonemes " + IPAsymbol + " PLEASE correct this error!");
		}
		return IPAtoSAMPAmap.get(IPAsymbol);
	}

	/**
	 * returns the IPA symbol associated with the SAMPA symbol given as argument
	 * TODO: two calls to HashMap are made here, the second one is not necessary, 
	 * it is possible to use function containsKey() and use the first result
	 */
	@Override
	public String SAMPAtoIPA(String SAMPAsymbol)
	{
		// A null argument throws NullPointerException here. An empty string skips both loops and
		// returns "".
		int length = SAMPAsymbol.length();
		if (length == 1) {
			// Single-char misses go to stderr, not to a dialog, and return null.
			if ( ! SAMPAtoIPAmap.containsKey(SAMPAsymbol))
				System.err.println("missing SAMPA symbol in french SAMPAtoIPA phonemes " + SAMPAsymbol + " PLEASE correct this error!");
			return SAMPAtoIPAmap.get(SAMPAsymbol);

		} else // possible cas de convertion SAMPA de type  E2  ie E/ si non converti par E
		{
			String res = "";
			String tmp;
			int i = 0;
			while (i + 2 <= length) {
				tmp = SAMPAtoIPAmap.get(SAMPAsymbol.substring(i, i + 2));
				if (tmp != null) {
					res += tmp;
					i += 2;
				} else {
					tmp = SAMPAtoIPAmap.get(SAMPAsymbol.substring(i, i + 1));
					// One unknown char makes the whole conversion return null, with no message.
					if (tmp == null)
						return null;
					else
						res += tmp;
					i ++;
				}
			}
			// The loop needs two chars left, so an odd final char is handled here.
			if (i < length) {
				tmp = SAMPAtoIPAmap.get(SAMPAsymbol.substring(i, i + 1));
				if (tmp == null)
					return null;
				else
					res += tmp;
			}
			return res;
		}
	}

	/**
	 * Private method creating the HashMap giving for any IPA symbol the corresponding ARPA symbol
	 */
	private static HashMap<String, String> createIPAtoARPAmap()
	{
		HashMap<String, String> res = new HashMap<String, String>();
		res.put("a",  	"a");
		res.put("ə", 	"swa");
		res.put("ø", 	"eu");
		res.put("œ", 	"euf");
		res.put("e", 	"e");		
		res.put("e\u0308", 	"eh");		
		res.put("ɛ", 	"ai");
		res.put("o", 	"o");
		res.put("o\u0308", 	"oh");
		res.put("ɔ", 	"au");
		res.put("i", 	"i");
		res.put("u", 	"u");
		res.put("y",	"y");		
		res.put("ɑ̃", 	"an");
		res.put("ɛ̃", 	"in");
		res.put("ɔ̃", 	"on");
		res.put("œ̃", 	"in");		
		res.put("j", 	"j");
		res.put("w", 	"w");
		res.put("ɥ", 	"h");
		res.put("b", 	"b");
		res.put("s", 	"s");
		res.put("k", 	"k");
		res.put("d", 	"d");
		res.put("f", 	"f");
		res.put("g", 	"g");
		res.put("ʒ", 	"ge");
		res.put("l", 	"l");
		res.put("m", 	"m");
		res.put("n", 	"n");
		res.put("ɲ", 	"gn");
		res.put("p", 	"p");
		res.put("ʁ", 	"r");		
		res.put("t", 	"t");
		res.put("v", 	"v");
		res.put("z", 	"z");
		res.put("ʃ", 	"ch");
		// SIL maps to itself in ARPA, while SAMPA uses "-" for it.
		res.put("SIL", 	"SIL");
		return res;
	}


	/**
	 * Private method creating the HashMap giving for any ARPA symbol the corresponding IPA symbol
	 */
	private static HashMap<String, String> createARPAtoIPAmap()
	{
		HashMap<String, String> res = new HashMap<String, String>();
		res.put("a",  	"a");
		res.put("swa", 	"ə");
		res.put("eu", 	"ø");
		res.put("euf", 	"œ");
		res.put("e", 	"e");		
		res.put("eh", 	"e\u0308");		
		res.put("ai", 	"ɛ");
		res.put("o", 	"o");
		res.put("oh", 	"o\u0308");
		res.put("au", 	"ɔ");
		res.put("i", 	"i");
		res.put("u", 	"u");
		res.put("y",	"y");	
		res.put("an", 	"ɑ̃");
		res.put("in", 	"ɛ̃");
		res.put("on", 	"ɔ̃");
		res.put("j", 	"j");
		res.put("w", 	"w");
		res.put("h", 	"ɥ");		
		res.put("b", 	"b");
		res.put("s", 	"s");
		res.put("k", 	"k");
		res.put("d", 	"d");
		res.put("f", 	"f");
		res.put("g", 	"g");
		res.put("ge", 	"ʒ");
		res.put("l", 	"l");
		res.put("m", 	"m");
		res.put("n", 	"n");
		res.put("gn", 	"ɲ");
		res.put("p", 	"p");
		res.put("r", 	"ʁ");		
		res.put("t", 	"t");
		res.put("v", 	"v");
		res.put("z", 	"z");
		res.put("ch", 	"ʃ");
		res.put("SIL", 	"SIL");
		return res;
	}


	/**
	 * Private method creating the HashMap giving for any SAMPA symbol the corresponding IPA symbol
	 */
	private static HashMap<String, String> createSAMPAtoIPAmap()
	{
		HashMap<String, String> res = new HashMap<String, String>();
		res.put("a", 	"a");
		// Schwa is "6" here and in the IPA→SAMPA map, so both directions agree.
		res.put("6", 	"ə");
		res.put("2", 	"ø");
		res.put("9", 	"œ");
		res.put("e", 	"e");
		// Every two-char SAMPA key ends in "/" or "~", and neither is a one-char key. So
		// two-char-first matching in SAMPAtoIPA cannot swallow the start of the next symbol.
		res.put("E/",	"e\u0308");		
		res.put("E", 	"ɛ");
		res.put("o", 	"o");
		res.put("O/", 	"o\u0308");
		res.put("O", 	"ɔ");
		res.put("i", 	"i");
		res.put("u", 	"u");
		res.put("y",	"y");		
		res.put("a~", 	"ɑ̃");
		res.put("e~", 	"ɛ̃");
		res.put("o~", 	"ɔ̃");
		res.put("9~",	"œ̃");	
		res.put("j", 	"j");
		res.put("w", 	"w");
		res.put("H", 	"ɥ");		
		res.put("b", 	"b");
		res.put("s", 	"s");
		res.put("k", 	"k");
		res.put("d", 	"d");
		res.put("f", 	"f");
		res.put("g", 	"g");
		res.put("Z", 	"ʒ");
		res.put("l", 	"l");
		res.put("m", 	"m");
		res.put("n", 	"n");
		res.put("J", 	"ɲ");
		res.put("p", 	"p");
		res.put("R", 	"ʁ");		
		res.put("t", 	"t");
		res.put("v", 	"v");
		res.put("z", 	"z");
		res.put("S", 	"ʃ");
		res.put("-", 	"SIL");
		return res;
	}


	/**
	 * Private method creating the HashMap giving for any IPA symbol the corresponding SAMPA symbol
	 */
	private static HashMap<String, String> createIPAtoSAMPAmap()
	{
		HashMap<String, String> res = new HashMap<String, String>();
		res.put("a",  	"a");
		// Must stay "6" to match the SAMPA→IPA map, or round trips of schwa fail.
		res.put("ə", 	"6");	// en toute logique: '@'
		res.put("ø", 	"2");
		res.put("œ", 	"9");
		res.put("e", 	"e");		
		res.put("e\u0308", 	"E/");		
		res.put("ɛ", 	"E");
		res.put("o", 	"o");
		res.put("o\u0308", 	"O/");
		res.put("ɔ", 	"O");
		res.put("i", 	"i");
		res.put("u", 	"u");
		res.put("y",	"y");
		res.put("ɑ̃", 	"a~");
		res.put("ɛ̃", 	"e~");
		res.put("ɔ̃", 	"o~");
		res.put("œ̃", 	"9~");
		res.put("j", 	"j");
		res.put("w", 	"w");		
		res.put("ɥ", 	"H");	
		res.put("b", 	"b");
		res.put("s", 	"s");
		res.put("k", 	"k");
		res.put("d", 	"d");
		res.put("f", 	"f");
		res.put("g", 	"g");
		res.put("ʒ", 	"Z");
		res.put("l", 	"l");
		res.put("m", 	"m");
		res.put("n", 	"n");
		res.put("ɲ", 	"J");
		res.put("p", 	"p");
		res.put("ʁ", 	"R");	
		res.put("t", 	"t");
		res.put("v", 	"v");
		res.put("z", 	"z");
		res.put("ʃ", 	"S");
		res.put("SIL", 	"-");
		return res;
	}


	/**
	 * Returns the shared static map itself. Callers that modify it change conversions for every
	 * instance.
	 */
	@Override
	public HashMap<String, String> getSAMPAtoIPAmap() {
		return SAMPAtoIPAmap;
	}

	@Override
	public HashMap<String, String> getIPAtoSAMPAmap() {
		return IPAtoSAMPAmap;
	}

	@Override
	public HashMap<String, String> getARPAtoIPAmap() {
		return ARPAtoIPAmap;
	}

	@Override
	public HashMap<String, String> getIPAtoARPAmap() {
		return IPAtoARPAmap;
	}
}
