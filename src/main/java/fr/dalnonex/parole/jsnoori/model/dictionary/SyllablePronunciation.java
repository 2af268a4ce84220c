/*
 * An ordered list of syllables for one pronunciation, with a counter that addSyllableUnit keeps
 * equal to the list size; the feeder adds one syllable per "-" separator plus a final one.
 */
package fr.dalnonex.parole.jsnoori.model.dictionary;

import java.util.ArrayList;

public class SyllablePronunciation {
    private int nSyllable;
    private ArrayList<SyllableUnit> syllables;

    public SyllablePronunciation() {
        nSyllable = 0;
        syllables = new ArrayList<SyllableUnit>();
    }

    public void addSyllableUnit(SyllableUnit unit) {
        syllables.add(unit);
        nSyllable++;
    }

    public int size() {
        return nSyllable;
    }

    public ArrayList<SyllableUnit>  getSyllables() {
        return syllables;
    }

    /**
     * Needs at least one syllable, since get(0) runs unconditionally; joins syllables with " - ",
     * so [b a] and [t o] give "b a - t o".
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append(syllables.get(0).toString());
        for(int i=1; i<this.size(); i++)
            result.append(" - " + syllables.get(i).toString());

        return result.toString().trim();
    }
}
