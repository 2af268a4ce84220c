package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

/**
 * Voicing measures for the pitch detector: the low band energy of the 256-point spectra, the
 * voicing histograms, and the voiced and unvoiced bonuses that the smoothing (LissagePitch)
 * subtracts from its cumulated distance.
 */
public class Voisement {

	/** Bonus given to a frame that is surely voiced (or surely unvoiced). */
	private static final double BONUSMAX = 20.0;

	private AudioSignal signal;

	// Band of the low band energy, in bins of a 256-point spectrum.
	private int cbas;
	private int chaut;

	// Levels found on the whole signal by reglageBonus.
	private double maxVois;
	private double maxEnerVois;

	public Voisement(AudioSignal signal) {
		this.signal = signal;
	}

	/**
	 * Sets the band of the low band energy, from fmin to freqVois Hz.
	 */
	public void setupEner(int fmin, double freqVois) {
		cbas = Math.round(fmin / signal.getFrequency() * AsyncPitch.FFT_ORDER);
		chaut = (int) Math.round(freqVois / signal.getFrequency() * AsyncPitch.FFT_ORDER);
	}

	/**
	 * Fills energy[first..nbSpectra-1] with the mean level above SILENCE in the band of setupEner,
	 * one value per spectrum of enerSpectra (spectra hop samples apart).
	 */
	public void liveEner(double[][] enerSpectra, int hop, double[] energy, int first, int nbSpectra) {
		for (int i = first; i < nbSpectra; i++) {
			double e = 0;
			for (int c = cbas; c <= chaut; c++)
				e += Math.max(enerSpectra[i][c] - AsyncPitch.SILENCE, 0);
			energy[i] = e / (chaut - cbas + 1);
		}
	}

	/**
	 * Histogram of values[deb..fin] in 101 classes of width 1; values past 100 fall in the last
	 * class and negative ones in the first.
	 */
	public static void histoVois(double[] values, int deb, int fin, int[] histo) {
		for (int i = 0; i < histo.length; i++)
			histo[i] = 0;
		for (int i = deb; i <= fin; i++)
			histo[Math.max(0, Math.min(histo.length - 1, (int) Math.round(values[i])))]++;
	}

	/**
	 * The value (a class of histoVois) that frac of the n values reach or exceed.
	 */
	public static double vsupHisto(int[] histo, int n, double frac) {
		int cumul = 0;
		int i = histo.length - 1;
		for (; i > 0; i--) {
			cumul += histo[i];
			if (cumul >= frac * n)
				break;
		}
		return i;
	}

	/**
	 * Takes the levels of the whole signal the bonuses are measured against: maxVois the voicing
	 * (comb energy) and maxEnerVois the period energy that only the most voiced frames reach.
	 */
	public void reglageBonus(double maxVois, double medVois, double maxEnerVois, int pitchBrutMedian) {
		this.maxVois = Math.max(maxVois, 1.0);
		this.maxEnerVois = Math.max(maxEnerVois, 1.0);
	}

	/**
	 * Degree of voicing, from 0 to 1, of a candidate with comb energy bonus, comb correlation
	 * coefficient cvois, in a frame of period energy en. The period energy counts fully from half
	 * the level of the most voiced frames. The comb energy, relative to these frames, is taken
	 * by its square root so that weak voicing still counts, and weighed by 0.5 plus the
	 * correlation coefficient, so that a clear voice (coefficient near 0.7) or a pure tone (near
	 * 0.2, a single peak) at the level of the most voiced frames is fully voiced.
	 */
	private double degreVoise(double bonus, double cvois, double en) {
		double v = Math.sqrt(Math.min(1.0, bonus / maxVois));
		double e = Math.min(1.0, 2 * en / maxEnerVois);
		return e * Math.min(1.0, (0.5 + cvois) * v);
	}

	/**
	 * Bonus of the unvoiced choice of a frame, as seen from one of its candidates.
	 */
	public double bonusSourd(double bonus, double cvois, double en) {
		return BONUSMAX * (1.0 - degreVoise(bonus, cvois, en));
	}

	/**
	 * Bonus of a voiced candidate.
	 */
	public double bonusVoise(double bonus, double cvois, double en) {
		return BONUSMAX * degreVoise(bonus, cvois, en);
	}

	/**
	 * Voicing coefficient, from 0 to 1, of the comb correlation correl at f0: how far its value
	 * there stands above the mean of the correlation (0 for a flat, noise-like correlation).
	 */
	public static double coefVoisCorrel(double[] correl, int f0) {
		double somme = 0;
		int n = 0;
		for (int i = 0; i < correl.length; i++)
			if (correl[i] > 0) {
				somme += correl[i];
				n++;
			}
		if (n == 0 || correl[f0] <= 0)
			return 0;
		return Math.max(0, 1.0 - somme / n / correl[f0]);
	}
}
