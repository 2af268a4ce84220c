/*
 * A Sphinx Pronunciation built from a unit list, whose word is attached afterwards through the
 * public setWord.
 */
package fr.dalnonex.parole.jsnoori.model.dictionary;

import edu.cmu.sphinx.linguist.acoustic.Unit;
import edu.cmu.sphinx.linguist.dictionary.Pronunciation;
import edu.cmu.sphinx.linguist.dictionary.Word;

import java.util.List;

/**
 * The pronunciation for a word.
 *
 */
public class MyPronunciation extends Pronunciation {
    protected MyPronunciation(List<Unit> units) {
        super(units);
    }

    public void setWord(Word word) {
        super.setWord(word);
    }

    /**
     * Joins each unit's toString with single spaces, for example "B A"; the feeder uses this
     * string in its syllable map key.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        for(Unit unit : getUnits()) {
            result.append(unit.toString() + " ");
        }

        return result.toString().trim();
    }
}
