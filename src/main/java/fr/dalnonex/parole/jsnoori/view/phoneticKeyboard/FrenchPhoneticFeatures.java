/*
 * Builds a table from French IPA phoneme strings to feature sets and answers lookups on it, for
 * the phonetic keyboard classes. The constructor fills a static map that every instance shares,
 * and each query reads that map. Phonemes are found by their IPA key, or by a scan over every
 * entry for a matching ARPA symbol. Queries need a constructed instance first, since the map is
 * null until then.
 */
package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

public class FrenchPhoneticFeatures extends PhoneticFeatures{
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Static, so each new instance replaces the map that all instances read.
     */
    private static HashMap<String, PhoneticFeatureSet> phoneticfeaturearray ;

    /**
     * Encodes to UTF-8 bytes and decodes them back, so a well-formed string comes back equal to
     * the input.
     */
    private String forceUtf8Coding(String str) //method to force UTF-8 coding for the passed String
    {
        // An unpaired surrogate cannot be encoded, so getBytes puts a replacement byte in its
        // place and the result differs from the input.
        return new String(str.getBytes(UTF_8), UTF_8);
    }

    /**
	 * Constructor.
	 */
    public FrenchPhoneticFeatures() 
    {
        // creates a map filled with features for each phoneme:
        phoneticfeaturearray = createPhoneticFeatures();
    }

    /**
	 * creates a map which associates to each phoneme a set of features.
	 * the Map is filled below
	 * 
	 */
    private static HashMap<String, PhoneticFeatureSet> createPhoneticFeatures (){
        // A new map is built on each call, so later edits to one map never reach a map built
        // earlier.
        HashMap<String,PhoneticFeatureSet> res = new HashMap<String,PhoneticFeatureSet>();

        res.put("a",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"a", 	"a"));
        res.put("ə",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"ə", 		"swa"));
        res.put("ø",		new PhoneticFeatureSet("vowel",		 	"", 		"", 	"", 		"ø", 	"eu"));

        res.put("œ",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"œ", 		"euf"));
        res.put("e",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"e", 		"e"));
        // The key is "e" followed by the combining diaeresis U+0308, two chars in all. HashMap
        // matches only that exact sequence, so a differently normalised input is not found.
        res.put("e\u0308",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"e\u0308", 		"eh"));

        res.put("ɛ",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"ɛ", 		"ai"));
        res.put("o",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"o", 		"o"));
        res.put("o\u0308",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"o\u0308", 		"oh"));

        res.put("ɔ",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"ɔ", 		"au"));
        res.put("i",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"i", 		"i"));
        res.put("u",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"u", 		"u"));

        res.put("y",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"y", 		"y"));
        // Nasal vowel keys are a base letter plus a combining mark, so lookups must use the same
        // char sequence.
        res.put("ɑ̃",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"ɑ̃", 		"an"));
        res.put("ɛ̃",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"ɛ̃", 		"in"));

        res.put("ɔ̃",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"ɔ̃", 		"on"));
        res.put("œ̃",		new PhoneticFeatureSet("vowel", 		"", 		"", 	"", 		"œ̃", 		"in"));

        res.put("j",			new PhoneticFeatureSet("", "", "", "", "j", "j"));
        res.put("w",			new PhoneticFeatureSet("", "", "", "", "w", "w"));
        res.put("ɥ",			new PhoneticFeatureSet("", "", "", "", "ɥ", "h"));

        res.put("b",			new PhoneticFeatureSet("", "", "", "", "b", "b"));
        res.put("s",			new PhoneticFeatureSet("", "", "", "", "s", "s"));
        res.put("k",			new PhoneticFeatureSet("", "", "", "", "k", "k"));

        res.put("d",			new PhoneticFeatureSet("", "", "", "", "d", "d"));
        res.put("f",			new PhoneticFeatureSet("", "", "", "", "f", "f"));
        res.put("g",			new PhoneticFeatureSet("", "", "", "", "g", "g"));
        res.put("ʒ",			new PhoneticFeatureSet("", "", "", "", "ʒ", "ge"));

        res.put("l",			new PhoneticFeatureSet("", "", "", "", "l", "l"));
        res.put("m",			new PhoneticFeatureSet("", "", "", "", "m", "m"));
        res.put("n",			new PhoneticFeatureSet("", "", "", "", "n", "n"));
        res.put("ɲ",			new PhoneticFeatureSet("", "", "", "", "ɲ", "gn"));

        res.put("p",			new PhoneticFeatureSet("", "", "", "", "p", "p"));
        res.put("ʁ",			new PhoneticFeatureSet("", "", "", "", "ʁ", "r"));
        res.put("t",			new PhoneticFeatureSet("", "", "", "", "t", "t"));

        res.put("v",			new PhoneticFeatureSet("", "", "", "", "v", "v"));
        res.put("z",			new PhoneticFeatureSet("", "", "", "", "z", "z"));
        res.put("ʃ",			new PhoneticFeatureSet("", "", "", "", "ʃ", "ch"));

        // Silence is the only entry with a non-empty second field.
        res.put("SIL",		new PhoneticFeatureSet("Silence", 		"unvoiced", 		"", 	"", 	"SIL", 		"-"));
        return res;	
    } 

    @Override
    public String getVoicing(String IPAphoneme) 
    {
        // TODO a completer
        return null;
    }

    @Override
    public boolean isVoicing(String IPAphoneme)
    {
        // TODO a completer
        return false;
    }

    @Override
    public boolean isVowel(String IPAphoneme)
    {
        // A missing key would make get return null and the call on it throw, so unknown phonemes
        // return false here.
        if ( ! existsPhoneme(IPAphoneme))
            return false;
        // contains is a substring test, so any kind text that includes "vowel" counts.
        return phoneticfeaturearray.get(IPAphoneme).getKind().contains("vowel");
    }

    @Override
    public boolean isSemiVowel(String IPAphoneme) 
    {
        //TODO complete
        return false;
    }

    @Override
    public boolean isConsonant(String IPAphoneme) 
    {
        //TODO complete
        return false;
    }

    @Override
    public boolean existsPhoneme(String IPAphoneme) 
    {
        // Keys are IPA strings, so an ARPA symbol such as "ch" is not found here.
        return phoneticfeaturearray.containsKey(IPAphoneme);
    }

    @Override
    public boolean existsPhonemeArpa(String phoneme) {
        Iterator<String> mapKey = phoneticfeaturearray.keySet().iterator();
        // The loop runs once per key the iterator gives, so next() never runs past the end.
        for (int i = 0; i < phoneticfeaturearray.size(); i++) {
            String ipa = mapKey.next();
            // A null phoneme never matches, so the scan returns false. When several entries share
            // an ARPA symbol, the first match is enough.
            if (phoneme != null && phoneme.equals(phoneticfeaturearray.get(ipa).getArpaChar())) {
                return true;
            } 
        }
        return false;
    }

}
