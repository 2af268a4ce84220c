package fr.dalnonex.parole.jsnoori.util.praat;

import java.io.IOException;
import java.util.List;

// SKELETON
public class PointTier extends Tier {
	public PointTier(PraatFile file) throws Exception {}
	public PointTier(String name, double tmin, double tmax, List<Point> points) {}
	public PraatObject read(PraatFile file) throws Exception { throw new UnsupportedOperationException(); }
	public void write(PraatFile file) throws IOException { throw new UnsupportedOperationException(); }
	public String getName() { throw new UnsupportedOperationException(); }
	public void setName(String name) { throw new UnsupportedOperationException(); }
}
