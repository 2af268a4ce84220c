/*
 * A PointTier subtype with no added state. Both constructors pass their arguments straight to
 * PointTier.
 */
package fr.dalnonex.parole.jsnoori.util.praat;

import java.util.List;

public class TextTier extends PointTier {

	public TextTier(PraatFile file) throws Exception {
		super(file);
	}

	public TextTier(String Name, double Tmin, double Tmax, List<Point> points) {
		super(Name, Tmin, Tmax, points);
	}

}
