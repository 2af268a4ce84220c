package fr.dalnonex.parole.jsnoori.model.dictionary;

import edu.cmu.sphinx.linguist.acoustic.Context;
import edu.cmu.sphinx.linguist.acoustic.Unit;
import edu.cmu.sphinx.linguist.acoustic.UnitManager;
import edu.cmu.sphinx.linguist.dictionary.Dictionary;
import edu.cmu.sphinx.linguist.dictionary.Pronunciation;
import edu.cmu.sphinx.linguist.dictionary.Word;
import edu.cmu.sphinx.util.ExtendedStreamTokenizer;
import edu.cmu.sphinx.util.Timer;
import edu.cmu.sphinx.util.TimerPool;
import edu.cmu.sphinx.util.props.ConfigurationManagerUtils;
import edu.cmu.sphinx.util.props.PropertyException;
import edu.cmu.sphinx.util.props.PropertySheet;
import edu.cmu.sphinx.util.props.S4Boolean;
import edu.cmu.sphinx.util.props.S4Component;
import edu.cmu.sphinx.util.props.S4String;

import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * getWord and lookupWord automatically convert the input in lower case.
 * 
 * This class replaces the standard (sphinx4) dictionary. Words that are not
 * found in the dictionary are requested from a {@link DictionaryFeeder} and
 * added to the dictionary.
 * 
 */
public class ExtensibleDictionary implements Dictionary {

	@S4String
	public static final String PROP_EXT_DICTIONARY = "dictionaryExtPath";
	@S4String
	public static final String PROP_FILLER_EXT_DICTIONARY = "fillerExtPath";
	@S4Component(type = DictionaryFeeder.class)
	public final static String PROP_FEEDER = "feeder";
	@S4Boolean(defaultValue = false)
	public static final String PROP_ADD_SIL_ENDING_PRONUNCIATION = "addSilEndingPronunciation";

	private Logger logger;

	/**
	 * Adds, for word entries only, a second pronunciation ending in silence.
	 */
	protected boolean addSilEndingPronunciation;

	private URL wordDictionaryFile;
	private URL wordExtDictionaryFile;
	private URL fillerDictionaryFile;
	private URL fillerExtDictionaryFile;

	private boolean allocated;
	private UnitManager unitManager;
	protected List<URL> addendaUrlList;

	private Map<String, Word> addedWords;
	private Map<String, Word> addedFillers;
	private Map<String, Word> wordDictionary;
	private Map<String, Word> worExtDictionary;
	private Map<String, Word> fillerDictionary;
	private Map<String, Word> fillerExtDictionary;
	/**
	 * Keyed by spelling, a space, then the pronunciation text, e.g. "read r iy"; filled while
	 * loading and by words from the feeder.
	 */
	private Map<String, SyllablePronunciation> syllablesPronunciations;

	private DictionaryFeeder feeder;

	private Timer loadTimer;

	/**
	 * Creates the dictionary to be extended with particular filler files.
	 * 
	 * @param wordDictionaryFile
	 *            Url to the word dictionary file
	 * @param fillerDictionaryFile
	 *            Url to the filler dictionary
	 * @param addSilEndingPronunciation
	 *            If <code>true</code> add silences at the ending of standard
	 *            dictionary pronunciation
	 * @param unitManager
	 *            the unit manager to be used
	 */
	public ExtensibleDictionary(URL wordDictionaryFile, URL wordExtDictionaryFile, URL fillerDictionaryFile, URL fillerExtDictionaryFile,
			List<URL> addendaUrlList, DictionaryFeeder feeder, boolean addSilEndingPronunciation, UnitManager unitManager) {
		super();
		logger = Logger.getLogger(this.getClass().getName());
		this.wordDictionaryFile = wordDictionaryFile;
		this.wordExtDictionaryFile = wordExtDictionaryFile;
		this.fillerDictionaryFile = fillerDictionaryFile;
		this.fillerExtDictionaryFile = fillerExtDictionaryFile;
		this.addendaUrlList = addendaUrlList;
		this.feeder = feeder;
		this.addSilEndingPronunciation = addSilEndingPronunciation;
		this.unitManager = unitManager;
	}

	public ExtensibleDictionary() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.cmu.sphinx.util.props.Configurable#newProperties(edu.cmu.sphinx.util.props.PropertySheet)
	 */
	@Override
	public void newProperties(PropertySheet ps) throws PropertyException {
		logger = ps.getLogger();
		wordDictionaryFile = ConfigurationManagerUtils.getResource("dictionaryPath", ps);
		wordExtDictionaryFile = ConfigurationManagerUtils.getResource(PROP_EXT_DICTIONARY, ps);
		fillerDictionaryFile = ConfigurationManagerUtils.getResource("fillerPath", ps);
		fillerExtDictionaryFile = ConfigurationManagerUtils.getResource(PROP_FILLER_EXT_DICTIONARY, ps);
		// One addendum, read like the paths above ("resource:" included, which the getResourceList
		// of 5prealpha does not read).
		addendaUrlList = ps.getString("addenda") == null ? null : Arrays.asList(ConfigurationManagerUtils.getResource("addenda", ps));
		addSilEndingPronunciation = ps.getBoolean("addSilEndingPronunciation");
		feeder = (DictionaryFeeder) ps.getComponent(PROP_FEEDER);
		unitManager = (UnitManager) ps.getComponent("unitManager");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.cmu.sphinx.linguist.dictionary.Dictionary#allocate()
	 */

	public void allocate() throws IOException {
		if (!allocated) {
			loadTimer = TimerPool.getTimer(this, "Load Dictionary");

			loadTimer.start();
			// Must exist before any loadDictionary call, which stores syllable structures into it.
			syllablesPronunciations = new HashMap<String, SyllablePronunciation>();
			logger.info("Loading dictionary from: " + wordDictionaryFile);
			wordDictionary = loadDictionary(wordDictionaryFile.openStream(), false);
			// Only the syllable structures of the addenda are kept; the returned maps are
			// discarded.
			loadCustomDictionaries(addendaUrlList);
			logger.info("Loading extension dictionary from: " + wordExtDictionaryFile);
			worExtDictionary = loadDictionary(wordExtDictionaryFile.openStream(), false);
			// Extension entries replace base entries with the same spelling.
			extendDictionary(wordDictionary, worExtDictionary);
			// Created after extension, so words read from files never count as new.
			addedWords = new HashMap<String, Word>();
			logger.info("Loading filler dictionary from: " + fillerDictionaryFile);
			fillerDictionary = loadDictionary(fillerDictionaryFile.openStream(), true);
			logger.info("Loading filler extension dictionary from: " + fillerExtDictionaryFile);
			fillerExtDictionary = loadDictionary(fillerExtDictionaryFile.openStream(), true);
			extendDictionary(fillerDictionary, fillerExtDictionary);
			addedFillers = new HashMap<String, Word>();
			feeder.allocate();
			loadTimer.stop();

			logger.finest(dumpToString());
			allocated = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.cmu.sphinx.linguist.dictionary.Dictionary#deallocate()
	 */

	public void deallocate() {
		if (allocated) {
			// check if we need to save the new words or not
			if (addedWords.size() > 0 || addedFillers.size() > 0)
				if (JSnooriProperties.properties.getProperty(ResourcePath.SAVE_DICT_PROPERTY, ResourcePath.SAVE_DICT_ASK).compareTo(
						ResourcePath.SAVE_DICT_ALWAYS) == 0) {
					saveNewWords();
					saveNewFillers();
				} else if (JSnooriProperties.properties.getProperty(ResourcePath.SAVE_DICT_PROPERTY, ResourcePath.SAVE_DICT_ASK).compareTo(
						ResourcePath.SAVE_DICT_ASK) == 0) {
					int answer = JOptionPane.showConfirmDialog(null, "There are new dictionary entries.\nSave them ?", "Save the new dictionary entries",
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					// 0 is the Yes answer of the dialog.
					if (answer == 0) {
						saveNewWords();
						saveNewFillers();
					}
				}

			// Saving must happen before these maps are cleared.
			wordDictionary = null;
			addedWords = null;
			worExtDictionary = null;
			fillerDictionary = null;
			fillerExtDictionary = null;
			addedFillers = null;
			feeder.deallocate();
			loadTimer = null;
			syllablesPronunciations = null;
			allocated = false;
		}
	}

	/**
	 * Returns the syllable pronunciation stored under the given key
	 * 
	 * @param syllablePronunciation
	 * @return the syllable pronunciation, or null if the dictionary is not allocated or the key is unknown
	 */
	public SyllablePronunciation getSyllable(String syllablePronunciation) {
		// Returns null before allocate and after deallocate.
		if (syllablesPronunciations != null)
			return syllablesPronunciations.get(syllablePronunciation);
		else
			return null;
	}

	/**
	 * Loads the dictionary into memory
	 * 
	 * @return a Map of words and their pronunciations
	 */
	protected Map<String, Word> loadDictionary(InputStream inputStream, boolean isFillerDict) throws IOException {

		Map<String, List<Pronunciation>> dictPronunciations = new HashMap<String, List<Pronunciation>>();

		ExtendedStreamTokenizer est = new ExtendedStreamTokenizer(inputStream, true);

		String word;
		// load the pronunciations together with their syllable structure
		while ((word = est.getString()) != null) {
			word = removeParensFromWord(word);
			word = word.toLowerCase();

			List<Unit> units = new ArrayList<Unit>(20);
			List<Pronunciation> pronunciations = dictPronunciations.get(word);
			if (pronunciations == null) {
				pronunciations = new LinkedList<Pronunciation>();
			}
			SyllablePronunciation sylPro = new SyllablePronunciation();
			SyllableUnit syl = new SyllableUnit();

			String unitText;
			// The tokenizer treats line ends as significant, so this loop reads the units of one
			// line only.
			while ((unitText = est.getString()) != null) {
				// a "-" token ends the current syllable
				if (unitText.compareTo("-") == 0) {
					sylPro.addSyllableUnit(syl);
					syl = new SyllableUnit();
					continue;
				}
				// remove digits from the unit name
				unitText = unitText.replaceAll("[0-9]", "");
				Unit unit = getCIUnit(unitText, isFillerDict);
				syl.addUnit(unit);
				units.add(unit);
			}

			// The last syllable has no trailing "-", so it is closed here.
			sylPro.addSyllableUnit(syl);

			MyPronunciation pro = new MyPronunciation(units);
			// Same key format as in wordToDictEntry; the silence-ended variant gets no entry of
			// its own.
			syllablesPronunciations.put(word + " " + pro.toString(), sylPro);
			pronunciations.add(pro);

			if (!isFillerDict && addSilEndingPronunciation) {
				units.add(UnitManager.SILENCE);
				pronunciations.add(new MyPronunciation(units));
			}

			// Put back every time, since a newly created list is not yet in the map.
			dictPronunciations.put(word, pronunciations);
		}

		inputStream.close();
		est.close();

		return createWords(dictPronunciations, isFillerDict);
	}

	protected void extendDictionary(Map<String, Word> dict, Map<String, Word> extDict) {
		for (Map.Entry<String, Word> entry : extDict.entrySet()) {
			addWordToDict(dict, entry.getValue());
		}
	}

	private void addWordToDict(Map<String, Word> dict, Word word) {
		dict.put(word.getSpelling(), word);
	}

	private void addWord(MyWord word) {
		// add word to dictionaries
		if (word.isFiller()) {
			addWordToDict(addedFillers, word);
			addWordToDict(fillerDictionary, word);
		} else {
			addWordToDict(addedWords, word);
			addWordToDict(wordDictionary, word);
		}
		// add syllable pronunciations
		for (String s : word.getSyllables().keySet()) {
			syllablesPronunciations.put(s, word.getSyllable(s));
		}
	}

	/**
	 * Completes a basic mapping of words to pronunciations by creating Word objects.
	 * 
	 * @param pronunciationList
	 *            a Map of words as Strings to Lists of pronunciations as Pronunciation objects
	 * @return a Map of words as Strings to Word objects
	 */
	protected HashMap<String, Word> createWords(Map<String, List<Pronunciation>> pronunciationList, boolean isFillerDict) {
		HashMap<String, Word> result = new HashMap<String, Word>();

		// Every pronunciation must be a MyPronunciation, or the cast below fails.
		for (Map.Entry<String, List<Pronunciation>> entry : pronunciationList.entrySet()) {
			String spelling = entry.getKey();
			List<Pronunciation> pronunciations = entry.getValue();

			// build the pronunciations for the word
			Pronunciation[] pros = new Pronunciation[pronunciations.size()];
			pronunciations.toArray(pros);
			Word word = new Word(spelling, pros, isFillerDict);

			// The back link can only be set once the Word exists, since Word takes the finished
			// array.
			for (Pronunciation pro : pros) {
				((MyPronunciation) pro).setWord(word);
			}

			result.put(spelling, word);
		}

		return result;
	}

	protected Unit getCIUnit(String name, boolean isFiller) {
		return (unitManager.getUnit(name, isFiller, Context.EMPTY_CONTEXT));
	}

	protected String removeParensFromWord(String word) {
		// "read(2)" gives "read"; "(2)" keeps its parentheses because the index must be above
		// zero.
		if (word.charAt(word.length() - 1) == ')') {
			int index = word.lastIndexOf('(');
			if (index > 0) {
				word = word.substring(0, index);
			}
		}

		return word;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.cmu.sphinx.linguist.dictionary.Dictionary#getWord(java.lang.String)
	 */

	public Word getWord(String text) {

		text = text.toLowerCase(); // only store words in lower case

		// Word entries take precedence over fillers with the same spelling.
		Word word = lookupWord(text);
		if (word == null) {
			// The feeder is asked only once per spelling, as its answer is cached by addWord.
			MyWord myword = feeder.getWord(text);
			addWord(myword);
			word = myword;
		}
		return word;
	}

	/**
	 * Looks up the word from the dictionary.
	 * 
	 * @param spelling
	 *            the word to look up
	 * @return the Word, or null if not found
	 */
	private Word lookupWord(String spelling) {
		Word word = wordDictionary.get(spelling);
		if (word == null) {
			word = fillerDictionary.get(spelling);
		}
		return word;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.cmu.sphinx.linguist.dictionary.Dictionary#getSentenceStartWord()
	 */

	public Word getSentenceStartWord() {
		// Goes through getWord, so a missing start word is requested from the feeder.
		return getWord(Dictionary.SENTENCE_START_SPELLING);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.cmu.sphinx.linguist.dictionary.Dictionary#getSentenceEndWord()
	 */

	public Word getSentenceEndWord() {
		return getWord(Dictionary.SENTENCE_END_SPELLING);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.cmu.sphinx.linguist.dictionary.Dictionary#getSilenceWord()
	 */

	public Word getSilenceWord() {
		return getWord(Dictionary.SILENCE_SPELLING);
	}

	public URL getWordDictionaryFile() {
		return wordDictionaryFile;
	}

	public URL getFillerExtDictionaryFile() {
		return fillerExtDictionaryFile;
	}

	public URL getWordExtDictionaryFile() {
		return wordExtDictionaryFile;
	}

	public URL getFillerDictionaryFile() {
		return fillerDictionaryFile;
	}

	private String wordToDictEntry(Word word) {
		StringBuilder result = new StringBuilder();
		// Pronunciations are written in array order: the first bare, the next as "(2)", "(3)",
		// matching how removeParensFromWord reads them back. The silence-ended variants, which
		// have no syllable entry, are not written: loading adds them again.
		Pronunciation[] pronunciations = word.getPronunciations();

		result.append(word.getSpelling()).append(" ")
				.append(syllablesPronunciations.get(word.getSpelling() + " " + pronunciations[0].toString()).toString()).append('\n');
		for (int i = 1; i < pronunciations.length; i++) {
			if (syllablesPronunciations.get(word.getSpelling() + " " + pronunciations[i].toString()) != null)
				result.append(word.getSpelling()).append("(" + (i + 1) + ")").append(" ")
						.append(syllablesPronunciations.get(word.getSpelling() + " " + pronunciations[i].toString()).toString()).append('\n');
		}
		return result.toString();
	}

	private void dumpDictToFile(Map<String, Word> dictionary, URL dictionaryFile) {

		try {
			// The URL's path is used as a file name, so only file URLs can be written; the whole
			// file is overwritten.
			FileWriter output = new FileWriter(new File(dictionaryFile.getFile()));
			// Entries are written in sorted spelling order.
			SortedMap<String, Object> sorted = new TreeMap<String, Object>(dictionary);

			for (String text : sorted.keySet()) {
				output.write(wordToDictEntry(dictionary.get(text)));
			}
			output.close();
		} catch (IOException e) {
			// Write failures are only printed; the new entries stay in memory.
			e.printStackTrace();
		}
	}

	private void saveAddedEntries(Map<String, Word> addedEntries, Map<String, Word> dictionary, URL dictionaryFile) {
		// With nothing added, the file is left untouched.
		if (!addedEntries.isEmpty()) {
			// The file is rewritten with the earlier extension entries plus the new ones.
			extendDictionary(dictionary, addedEntries);
			dumpDictToFile(dictionary, dictionaryFile);
		}
	}

	public void saveNewWords() {
		saveAddedEntries(addedWords, worExtDictionary, getWordExtDictionaryFile());
		// Reset so a later save or deallocate does not count these words again.
		addedWords = new HashMap<String, Word>();
	}

	public void saveNewFillers() {
		saveAddedEntries(addedFillers, fillerExtDictionary, getFillerExtDictionaryFile());
		addedFillers = new HashMap<String, Word>();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */

	@Override
	public String toString() {
		return super.toString() + "numWords=" + wordDictionary.size() + " dictLocation=" + getWordDictionaryFile();
	}

	private String dumpToString() {
		SortedMap<String, Object> sorted = new TreeMap<String, Object>(wordDictionary);
		StringBuilder result = new StringBuilder();
		// Fillers with the same spelling replace word keys here, but getWord below still returns
		// the word entry.
		sorted.putAll(fillerDictionary);

		for (String text : sorted.keySet()) {
			// Every key is already loaded, so the feeder is never asked here.
			Word word = getWord(text);
			Pronunciation[] pronunciations = word.getPronunciations();

			result.append(word).append('\n');
			for (Pronunciation pronunciation : pronunciations) {
				result.append("   ").append(pronunciation).append('\n');
			}
		}
		return result.toString();
	}

	public Word[] getFillerWords() {
		return fillerDictionary.values().toArray(new Word[fillerDictionary.size()]);
	}

	private void loadCustomDictionaries(List<URL> addenda) throws IOException {
		if (addenda != null) {
			for (URL addendumUrl : addenda) {
				loadDictionary(addendumUrl.openStream(), false);
			}
		}
	}
}
