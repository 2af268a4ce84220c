package fr.dalnonex.parole.jsnoori.util.praat;

/**
 * A labelled time point of a PointTier, in seconds.
 */
public class Point {
	private double time;
	private String mark;

	public Point(double time, String mark) {
		this.time = time;
		this.mark = mark;
	}

	public double getTime() {
		return time;
	}

	public String getMark() {
		return mark;
	}
}
