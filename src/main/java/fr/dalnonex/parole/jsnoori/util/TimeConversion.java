package fr.dalnonex.parole.jsnoori.util;

import fr.dalnonex.parole.jsnoori.model.Constants;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

/**
 * Fonctions simples de conversion entre l'echantillon (la discretisation temporelle), les frequences en
 * Hz et les millisecondes.
 */
public class TimeConversion {
	private float signalFreq;

	public TimeConversion(AudioSignal signal) {
		this.signalFreq = signal.getFrequency();
	}
	
	/**
	 * Maps 0..Nyquist (half the sampling rate) onto 0..128. Example: at 16000 Hz, 4000 Hz gives
	 * 4000 / 8000 * 128 = 64.
	 */
	public double freqToEcr(double f) {
		return (f / (signalFreq / 2)) * Constants.NB_CANAUX;
	}

	/** Retourne l'équivalent en Echantillons
	 * 
	 * @param x
	 * @return l'équivalent en Echantillons
	 */
	public int enEcht(int x) {
		// Le facteur 1000 compense 1000 ms dans 1 sec.
		return (int) Math.round(x * (signalFreq / 1000.0));
	}
	
	/**
	 * Same as enEcht but unrounded. Example: 2.5 ms at 16000 Hz gives 40.0 samples.
	 */
	public double enEchtf(double x) {
		return x * (signalFreq / 1000.0);
	}

	/**
	 * A zero sampling rate returns 0 instead of dividing by zero. Example: 160 samples at 16000 Hz
	 * give 10 ms.
	 */
	public double enMillif(double x) {
		if (Math.abs(signalFreq) < 1e-10)
			return 0.0;
		else
			// Le facteur 1000 compense 1000 ms dans 1 sec.
			return x / (signalFreq / 1000.0);
	}
	
	public static double freqToEcr(double f, AudioSignal signal) {
		return (f / (signal.getFrequency() / 2)) * Constants.NB_CANAUX;
	}

	/** Retourne l'équivalent en Echantillons
	 * 
	 * @param x
	 * @return l'équivalent en Echantillons
	 */
	public static int enEcht(int x, AudioSignal signal) {
		// Le facteur 1000 compense 1000 ms dans 1 sec.
		return (int) Math.round(x * (signal.getFrequency() / 1000.0));
	}
	
	public static double enEchtf(double x, AudioSignal signal) {
		return x * (signal.getFrequency() / 1000.0);
	}

	/**
	 * Convertit un borne de segment en millisecondes.
	 * 
	 * @param x
	 * 
	 */
	public static double enMillif(double x, AudioSignal signal) {
		if (Math.abs(signal.getFrequency()) < 1e-10)
			return 0.0;
		else
			// Le facteur 1000 compense 1000 ms dans 1 sec.
			return x / (signal.getFrequency() / 1000.0);
	}
	
	/**
	 * With a long rate the test only holds for exactly 0, which returns 0.
	 */
	public static double enMillif_OS(double x, long frequence) {
		if (Math.abs(frequence) < 1e-10)
			return 0.0;
		else
			// Le facteur 1000 compense 1000 ms dans 1 sec.
			return x / (frequence / 1000.0);
	}
	
	/**
	 * Rounds to the nearest sample despite the f suffix. Example: 2.4 ms at 10000 Hz gives 24.
	 */
	public static final int enEchtf_OS(double x, long frequence) {
		return (int) Math.round(x * (frequence / 1000.0));
	}

	/**
	 * Semitones above 55 Hz: 110 Hz gives 12, 27.5 Hz gives -12. 0 Hz returns 0 because log(0)
	 * would be infinite.
	 */
	public static final float Hz_to_SemiTone(float freqHz) {
		if (freqHz == 0)
			return 0.f;
		return (float) (12. * (Math.log(freqHz) - Math.log(55.)) / Math.log(2.));
	}

	
	/**
	 * Exactly 0 returns 0 Hz, matching Hz_to_SemiTone for 0 Hz; otherwise 12 gives 110 Hz.
	 */
	public static final float SemiTone_to_Hz(float semiTone) {
		if (semiTone == 0)
			return 0.f;
		return (float) Math.pow(2., semiTone / 12. + (Math.log(55.) / Math.log( 2.)));
	}

}
