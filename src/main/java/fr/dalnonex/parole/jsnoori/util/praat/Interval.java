package fr.dalnonex.parole.jsnoori.util.praat;

// SKELETON
public class Interval {
	public Interval(double start, double end, String text) {}
	public double getStartTime() { throw new UnsupportedOperationException(); }
	public double getEndTime() { throw new UnsupportedOperationException(); }
	public String getText() { throw new UnsupportedOperationException(); }
}
