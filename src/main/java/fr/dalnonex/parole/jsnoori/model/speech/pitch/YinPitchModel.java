package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

/**
 * YIN periodicity measure of one frame of a signal: the cumulative mean normalised difference
 * of the frame starting at time tau.
 */
public class YinPitchModel {
	/** Frame length, in ms */
	public static final int FENYIN = 32;

	private AudioSignal signal;
	private double tau;

	/**
	 * @param tau start of the frame, in seconds
	 * @param critereN YIN absolute threshold, below which a lag of the buffer is a period (the
	 *            buffer itself does not depend on it)
	 */
	public YinPitchModel(double tau, double critereN, AudioSignal signal) {
		this.tau = tau;
		this.signal = signal;
	}

	/**
	 * @return d'(lag) for lag 0 to half the frame, 1 at lag 0; empty when the signal is shorter
	 *         than the frame
	 */
	public double[] getYinBuffer() {
		int fen = (int) (signal.getFrequency() * FENYIN / 1000);
		int deb = (int) (tau * signal.getFrequency());
		if (deb < 0 || deb + fen > signal.getLength())
			return new double[0];
		short[] s = signal.getSamples(deb, fen);
		double[] yin = new double[fen / 2];
		double somme = 0;
		yin[0] = 1;
		for (int lag = 1; lag < yin.length; lag++) {
			double d = 0;
			for (int j = 0; j < yin.length; j++) {
				double delta = s[j] - s[j + lag];
				d += delta * delta;
			}
			somme += d;
			yin[lag] = somme > 0 ? d * lag / somme : 1;
		}
		return yin;
	}
}
