/*
 * Holds a lookup table from the IPA symbols of English phonemes to PhoneticFeatureSet records, and
 * answers feature queries against it. The constructor fills the table through
 * createPhoneticFeatures, and isVowel, existsPhoneme and existsPhonemeArpa all read that one map,
 * so an instance must be constructed before any of them can answer. The map key is the IPA symbol;
 * the ARPA code can only be found by scanning the values.
 */
package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import java.util.HashMap;
import java.util.Iterator;

public class EnglishPhoneticFeatures extends PhoneticFeatures{

	/**
	 * Static, so every instance shares one map keyed by IPA string; it stays null until the first
	 * constructor runs.
	 */
	private static HashMap<String, PhoneticFeatureSet> phoneticfeaturearray;
	
	public EnglishPhoneticFeatures(){
		super();
		// Each construction builds a fresh table and replaces the shared one; since the contents
		// are the same each time, older instances see identical entries in a new map object.
		phoneticfeaturearray = createPhoneticFeatures();
	}
	
	/**
	 * Each record repeats its IPA key inside itself, so renaming a symbol means editing both the
	 * key and the record, and the keyboard panel lists the same symbols and codes.
	 */
	private static HashMap<String, PhoneticFeatureSet> createPhoneticFeatures() {
		HashMap<String, PhoneticFeatureSet> res = new HashMap<String, PhoneticFeatureSet>();

		res.put("ʌ" , new PhoneticFeatureSet("Monophthongs vowels","voiced","open-mid back unrounded","c<u>u</u>p, l<u>u</u>ck, sun","ʌ","AH"));
		res.put("ɑ" , new PhoneticFeatureSet("Monophthongs vowels","voiced","open back unrounded","arm, father, cot","ɑ","AA"));
		res.put("æ" , new PhoneticFeatureSet("Monophthongs vowels","voiced","raised open front unrounded","cat, black, fast","æ","AE"));
		res.put("ɛ" , new PhoneticFeatureSet("Monophthongs vowels","voiced","open-mid front unrounded","met, bed","ɛ","EH"));
		res.put("ɪ" , new PhoneticFeatureSet("Monophthongs vowels","voiced","lax close front unrounded","big, win, hit","ɪ","IH"));
		res.put("i" , new PhoneticFeatureSet("Monophthongs vowels","voiced","","see, heat","i","IY"));
		res.put("ɔ" , new PhoneticFeatureSet("Monophthongs vowels","voiced","open-mid back rounded","fall, off","ɔ","AO"));
		res.put("ʊ" , new PhoneticFeatureSet("Monophthongs vowels","voiced","lax close back rounded","put, could","ʊ","UH"));
		res.put("u" , new PhoneticFeatureSet("Monophthongs vowels","voiced","","blue, food","u","UW"));
		
		
		res.put("aɪ" , new PhoneticFeatureSet("Diphthongs vowels","voiced","","five, eye","aɪ","AY"));
		res.put("aʊ" , new PhoneticFeatureSet("Diphthongs vowels","voiced","","now, out","aʊ","AW"));
		res.put("eɪ" , new PhoneticFeatureSet("Diphthongs vowels","voiced","","say, eight","eɪ","EY"));
		res.put("oʊ" , new PhoneticFeatureSet("Diphthongs vowels","voiced","","go, home","oʊ","OW"));
		res.put("ɔɪ" , new PhoneticFeatureSet("Diphthongs vowels","voiced","","boy, join","ɔɪ","OY"));
		
		
		res.put("ɝ" , new PhoneticFeatureSet("R-colored vowels","voiced","rhotacized open-mid central","turn, learn","ɝ","ER"));

		res.put("j" , new PhoneticFeatureSet("Semivowels","voiced","","yes, yellow","j","Y"));
		res.put("w" , new PhoneticFeatureSet("Semivowels","voiced","","wet, window","w","W"));

		res.put("p" , new PhoneticFeatureSet("Stops","unvoiced","","pet, map","p","P"));
		res.put("b" , new PhoneticFeatureSet("Stops","voiced","","bad, lab","b","B"));
		res.put("t" , new PhoneticFeatureSet("Stops","unvoiced","","tea, getting","t","T"));
		res.put("d" , new PhoneticFeatureSet("Stops","voiced","","did, lady","d","D"));
		res.put("k" , new PhoneticFeatureSet("Stops","unvoiced","","cat, back","k","K"));
		res.put("g" , new PhoneticFeatureSet("Stops","voiced","","give, flag","g","G"));
		
		
		res.put("ʧ" , new PhoneticFeatureSet("Africates","unvoiced","voiceless postalveolar africative","check, church","ʧ","CH"));
		res.put("ʤ" , new PhoneticFeatureSet("Africates","voiced","voiced postalveolar africate","just, large","ʤ","JH"));

		res.put("f" , new PhoneticFeatureSet("Fricatives","unvoiced","","find, if","f","F"));
		res.put("v" , new PhoneticFeatureSet("Fricatives","voiced","","voice, five","v","V"));
		res.put("θ" , new PhoneticFeatureSet("Fricatives","unvoiced","voiceless dental fricative","think, both","θ","TH"));
		res.put("ð" , new PhoneticFeatureSet("Fricatives","voiced","voiced dental fricative","this, mother","ð","DH"));
		res.put("s" , new PhoneticFeatureSet("Fricatives","unvoiced","","sun, miss","s","S"));
		res.put("z" , new PhoneticFeatureSet("Fricatives","voiced","","zoo, lazy","z","Z"));
		res.put("ʃ" , new PhoneticFeatureSet("Fricatives","unvoiced","voiceless postalveolar fricative","she, crash","ʃ","SH"));
		res.put("ʒ" , new PhoneticFeatureSet("Fricatives","voiced","voiced postalveolar fricative","pleasure, vision","ʒ","ZH"));
		res.put("h" , new PhoneticFeatureSet("Fricatives","unvoiced","","how, hello","h","HH"));

		res.put("m" , new PhoneticFeatureSet("Nasals","voiced","","man, lemon","m","M"));
		res.put("n" , new PhoneticFeatureSet("Nasals","voiced","","no, ten","n","N"));
		res.put("ŋ" , new PhoneticFeatureSet("Nasals","voiced","voiced velar nasal","finger, sing","ŋ","NG"));

		res.put("ɫ" , new PhoneticFeatureSet("Liquids","voiced","velarized voiced alveolar lateral","leg, little","ɫ","L"));
		res.put("r" , new PhoneticFeatureSet("Liquids","voiced","","red, try","r","R"));

		// SIL is stored as an ordinary key, so existsPhoneme("SIL") returns true even though it is
		// not a speech sound.
		res.put("SIL" , new PhoneticFeatureSet("Silence","unvoiced","","","SIL","-"));
		return res;
	}
	
	@Override
	public String getVoicing(String IPAphoneme) {
		return null;
	}
	
	@Override
	public boolean isVoicing(String IPAphoneme) {
		return false;
	}
	
	@Override
	public boolean isVowel(String IPAphoneme) {
		// Guards the lookup below: an unknown or null symbol gives false instead of a
		// NullPointerException from calling getKind on a missing record.
		if(!existsPhoneme(IPAphoneme)){
			return false;
		}
		// A case-sensitive substring test, so any kind that merely contains "vowel" passes, while
		// "Vowel" with a capital would not.
		return phoneticfeaturearray.get(IPAphoneme).getKind().contains("vowel");
	}
	
	@Override
	public boolean isSemiVowel(String IPAphoneme) {
		return false;
	}
	
	@Override
	public boolean isConsonant(String IPAphoneme) {
		return false;
	}
	
	@Override
	public boolean existsPhoneme(String IPAphoneme) {
		// Exact string match on the whole key: a diphthong such as "aɪ" must be passed as one
		// string, and "a" alone is not a key.
		return phoneticfeaturearray.containsKey(IPAphoneme);
	}
	
	@Override
	public boolean existsPhonemeArpa(String phoneme) {
        // There is no index by ARPA code, so this walks every entry and compares each record's
        // code, returning true at the first match and false after a full pass.
        Iterator<String> mapKey = phoneticfeaturearray.keySet().iterator();
        // The loop count comes from size() while the iterator advances once per pass; the two stay
        // in step only because nothing changes the map during the scan.
        for(int i=0; i < phoneticfeaturearray.size(); i++){
        	String ipa = mapKey.next();
        	// An exact, case-sensitive comparison, so "ah" does not match "AH".
        	if(phoneticfeaturearray.get(ipa).getArpaChar().equals(phoneme)){
        		return true;
        	}
        }
        return false;
	}

}
