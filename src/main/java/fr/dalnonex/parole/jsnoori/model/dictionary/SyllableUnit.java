/*
 * The units of one syllable, kept in insertion order, with a counter that addUnit keeps equal to
 * the list size.
 */
package fr.dalnonex.parole.jsnoori.model.dictionary;

import edu.cmu.sphinx.linguist.acoustic.Unit;

import java.util.ArrayList;

public class SyllableUnit {
    private int nUnit;
    private ArrayList<Unit> units;

    public SyllableUnit() {
        nUnit = 0;
        units = new ArrayList<Unit>();
    }

    public void addUnit(Unit unit) {
        units.add(unit);
        nUnit++;
    }

    public int size() {
        return nUnit;
    }

    public ArrayList<Unit>  getUnits() {
        return units;
    }

    /**
     * Joins each unit's toString with single spaces and trims the trailing space, so units b and a
     * give "b a".
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        for(Unit unit : getUnits()) {
            result.append(unit.toString() + " ");
        }

        return result.toString().trim();
    }
}
