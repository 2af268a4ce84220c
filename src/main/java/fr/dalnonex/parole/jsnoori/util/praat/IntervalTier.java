package fr.dalnonex.parole.jsnoori.util.praat;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

// SKELETON
public class IntervalTier extends Tier implements Iterable<Interval> {
	public IntervalTier(String name, List<Interval> intervals) {}
	public PraatObject read(PraatFile file) throws Exception { throw new UnsupportedOperationException(); }
	public void write(PraatFile file) throws IOException { throw new UnsupportedOperationException(); }
	public String getName() { throw new UnsupportedOperationException(); }
	public void setName(String name) { throw new UnsupportedOperationException(); }
	public Iterator<Interval> iterator() { throw new UnsupportedOperationException(); }
}
