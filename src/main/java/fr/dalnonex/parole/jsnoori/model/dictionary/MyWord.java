package fr.dalnonex.parole.jsnoori.model.dictionary;

import edu.cmu.sphinx.linguist.dictionary.Pronunciation;
import edu.cmu.sphinx.linguist.dictionary.Word;

import java.util.Map;

/**
 *
 * @see Word
 */
public class MyWord extends Word {
    /**
     * Shared with the feeder that built it, not copied.
     */
    private Map<String, SyllablePronunciation> syllables;

    /**
     * Creates a word.
     *
     * @param spelling      the spelling of a word
     * @param pronunciations the pronunciations of the word
     * @param syllables     the syllables pronunciations for each pronunciation
     * @param isFiller      <code>true</code> if the word is a filler word.
     */
    public MyWord(String spelling, Pronunciation[] pronunciations, Map<String, SyllablePronunciation> syllables, boolean isFiller) {
        super(spelling, pronunciations, isFiller);
        this.syllables = syllables;
    }

    public Map<String, SyllablePronunciation> getSyllables() {
        return syllables;
    }

    /**
     * pro must be in the form spelling, space, pronunciation text, such as "chat SH AA". Other
     * keys give null.
     */
    public SyllablePronunciation getSyllable(String pro) {
        return syllables.get(pro);
    }
}
