/*
 * Holds a tier's labelled intervals, either given as a list or read from a PraatFile, and writes
 * them back. read expects the domain, a count, then start, end and text for each interval. write
 * emits the same values, each interval under a one-based heading with its fields indented one
 * level.
 */
package fr.dalnonex.parole.jsnoori.util.praat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tier of labelled intervals. Its domain runs from the first interval's start to the last one's
 * end.
 */
public class IntervalTier extends Tier implements Iterable<Interval> {
	private List<Interval> intervals;

	public IntervalTier(String name, List<Interval> intervals) {
		this.name = name;
		this.intervals = intervals;
		// With an empty list the domain is not set here.
		if (!intervals.isEmpty()) {
			xmin = intervals.get(0).getStartTime();
			xmax = intervals.get(intervals.size() - 1).getEndTime();
		}
	}

	public IntervalTier(PraatFile file) throws Exception {
		read(file);
	}

	public PraatObject read(PraatFile file) throws Exception {
		xmin = file.readNumber();
		xmax = file.readNumber();
		int size = file.readInt();
		intervals = new ArrayList<Interval>(size);
		for (int i = 0; i < size; i++)
			intervals.add(new Interval(file.readNumber(), file.readNumber(), file.readString()));
		return this;
	}

	public void write(PraatFile file) throws IOException {
		file.writeNumber("xmin", xmin);
		file.writeNumber("xmax", xmax);
		file.writeLine("intervals: size = " + intervals.size());
		for (int i = 0; i < intervals.size(); i++) {
			Interval interval = intervals.get(i);
			file.writeLine("intervals [" + (i + 1) + "]:");
			file.indent(1);
			file.writeNumber("xmin", interval.getStartTime());
			file.writeNumber("xmax", interval.getEndTime());
			file.writeString("text", interval.getText());
			file.indent(-1);
		}
	}

	public Iterator<Interval> iterator() {
		return intervals.iterator();
	}
}
