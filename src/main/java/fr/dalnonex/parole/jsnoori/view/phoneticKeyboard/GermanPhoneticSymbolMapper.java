/*
 * Translates German phoneme symbols between IPA and SAMPA. One bidirectional table pairs each IPA
 * string with its SAMPA string. At class load it is copied into two plain HashMaps, one for each
 * direction, which the getters return and the two conversion methods consult. When the relevant
 * map lacks a symbol, a modal error dialog appears and the conversion returns null. The ARPA
 * methods return null.
 */
package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import com.google.common.collect.HashBiMap;

import java.util.HashMap;

import javax.swing.JOptionPane;

public class GermanPhoneticSymbolMapper implements PhoneticSymbolMapper {
	/**
	 * Must stay declared before the two maps below: static fields are initialized in textual order
	 * and both copies read this field, so declaring it later would leave it null while they are
	 * created.
	 */
	private static final HashBiMap<String, String> IpaSampaBiMap = createIpaSampaBiMap();
	private static final HashMap<String, String> IPAtoSAMPAmap = createIPAtoSAMPAmap();
	private static final HashMap<String, String> SAMPAtoIPAmap = createSAMPAtoIPAmap();

	/**
	 * HashBiMap.put throws IllegalArgumentException when a value is already bound to another key,
	 * so every SAMPA string here must be unique; a second entry mapping to "Q", for example, would
	 * make class initialization fail.
	 */
	private static HashBiMap<String, String> createIpaSampaBiMap() {
		HashBiMap<String, String> res = HashBiMap.create();
		res.put("p", "p");
		res.put("b", "b");
		res.put("t", "t");
		res.put("d", "d");
		res.put("k", "k");
		res.put("g", "g");
		res.put("ʔ", "Q");
		res.put("p_", "p_");
		res.put("b_", "b_");
		res.put("t_", "t_");
		res.put("d_", "d_");
		res.put("k_", "k_");
		res.put("g_", "g_");
		res.put("ʔ_", "Q_");
		res.put("f", "f");
		res.put("v", "v");
		res.put("s", "s");
		res.put("z", "z");
		res.put("ʃ", "S");
		res.put("ʒ", "Z");
		res.put("ç", "C");
		res.put("x", "x");
		res.put("h", "h");
		res.put("p͡f", "pf");
		res.put("t͡s", "ts");
		res.put("t͡ʃ", "tS");
		res.put("d͡ʒ", "dZ");
		res.put("p͡f_", "pf_");
		res.put("t͡s_", "ts_");
		res.put("t͡ʃ_", "tS_");
		res.put("d͡ʒ_", "dZ_");
		res.put("j", "j");
		res.put("l", "l");
		res.put("ʁ", "r");
		res.put("m", "m");
		res.put("n", "n");
		res.put("ŋ", "N");
		res.put("n̩", "=n");
		res.put("m̩", "=m");
		res.put("l̩", "=l");
		res.put("iː", "i:");
		res.put("eː", "e:");
		res.put("ɛː", "E:");
		res.put("aː", "a:");
		res.put("oː", "o:");
		res.put("uː", "u:");
		res.put("yː", "y:");
		res.put("øː", "2:");
		res.put("e", "e");
		res.put("i", "i");
		res.put("o", "o");
		res.put("ɪ", "I");
		res.put("ɛ", "E");
		res.put("a", "a");
		res.put("ɔ", "O");
		res.put("ʊ", "U");
		res.put("ʏ", "Y");
		res.put("œ", "9");
		res.put("ə", "@");
		res.put("ɐ", "6");
		res.put("aɪ", "aI");
		res.put("aʊ", "aU");
		res.put("ɔʏ", "OY");
		res.put("eɪ", "eI");
		res.put("œɐ", "96");
		res.put("ɔɐ", "O6");
		res.put("SIL", "-");
		return res;
	}

	@Override
	public HashMap<String, String> getSAMPAtoIPAmap() {
		// Returns the shared static map itself, so any change a caller makes is seen by every
		// later conversion.
		return SAMPAtoIPAmap;
	}

	@Override
	public HashMap<String, String> getIPAtoSAMPAmap() {
		return IPAtoSAMPAmap;
	}


	private static HashMap<String, String> createSAMPAtoIPAmap() {
		// Copies the inverse view, so the result maps SAMPA to IPA, for example "Q" to "ʔ" and
		// "=n" to "n̩", and it no longer follows later changes to the bimap.
		return new HashMap<String, String>(IpaSampaBiMap.inverse());
	}

	private static HashMap<String, String> createIPAtoSAMPAmap() {
		return new HashMap<String, String>(IpaSampaBiMap);
	}

	public String IPAtoSAMPA(String IPAsymbol) {
		if (!IPAtoSAMPAmap.containsKey(IPAsymbol)) {
			// The dialog has no parent window and blocks until it is dismissed; execution then
			// continues and get returns null for the missing symbol.
			JOptionPane.showMessageDialog(null, "missing IPA symbol in German IPAtoSAMPA phonemes " + IPAsymbol + " PLEASE correct this error!");
		}
		return IPAtoSAMPAmap.get(IPAsymbol);
	}

	@Override
	public String SAMPAtoIPA(String SAMPAsymbol) {
		if (!SAMPAtoIPAmap.containsKey(SAMPAsymbol)) {
			JOptionPane.showMessageDialog(null, "missing SAMPA symbol in German SAMPAtoIPA phonemes " + SAMPAsymbol + " PLEASE correct this error!");
		}
		return SAMPAtoIPAmap.get(SAMPAsymbol);
	}

	@Override
	public String IPAtoARPA(String IPAsymbol) {
		// There is no ARPA mapping for German, so all four ARPA methods return null.
		return null;
	}

	@Override
	public String ARPAtoIPA(String ARPAsymbol) {
		return null;
	}

	@Override
	public HashMap<String, String> getARPAtoIPAmap() {
		return null;
	}

	@Override
	public HashMap<String, String> getIPAtoARPAmap() {
		return null;
	}
	
}
