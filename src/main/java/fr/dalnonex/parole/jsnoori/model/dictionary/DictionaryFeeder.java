package fr.dalnonex.parole.jsnoori.model.dictionary;

import edu.cmu.sphinx.util.props.Configurable;

/**
 * An object implementing this interface can add words to the dictionary.
 * It is used as a callback by the dictionary to provide words that are not
 * yet in the dictionary.<br>
 * 
 */

public interface DictionaryFeeder extends Configurable {

	/**
	 * Called once, at the end of ExtensibleDictionary.allocate, after all dictionary files are
	 * loaded.
	 */
	public void allocate();
	public void deallocate();
	/**
	 * Receives the spelling already lower-cased; the returned word is stored under its own
	 * spelling and its syllables are merged into the dictionary.
	 */
	public MyWord getWord(String unknownWord);
}
