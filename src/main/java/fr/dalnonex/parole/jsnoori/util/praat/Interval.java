package fr.dalnonex.parole.jsnoori.util.praat;

/**
 * A labelled time interval of an IntervalTier, in seconds.
 */
public class Interval {
	private double start;
	private double end;
	private String text;

	public Interval(double start, double end, String text) {
		this.start = start;
		this.end = end;
		this.text = text;
	}

	public double getStartTime() {
		return start;
	}

	public double getEndTime() {
		return end;
	}

	public String getText() {
		return text;
	}
}
