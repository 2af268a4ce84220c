package fr.dalnonex.parole.jsnoori.util;

/**
 * A pair of values, read and written through its public fields.
 */
public class Tuple<A, B> {

	public A fst;
	public B snd;

	public Tuple(A fst, B snd) {
		this.fst = fst;
		this.snd = snd;
	}
}
