package fr.dalnonex.parole.jsnoori.model.speech;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.util.fft.FFTFactory;
import fr.dalnonex.parole.jsnoori.util.fft.FFTInterface;
import fr.dalnonex.parole.jsnoori.util.fft.FFTutil;

/**
 * Computes power spectra of frames of an AudioSignal. Every call writes into the shared procs and
 * powerSpectrum buffers, so calls on one instance must not overlap.
 */
public class Spectrogram {
	public final static double DYNA_SPECTRO = 56;
	public final static double SILENCE_SPECTRO = 60;
	public final static double MAX_SPECTRO = 97.0;

	private AudioSignal audioSignal;
	private int fftOrder;
	private int winLength;
	private double[] hammingWindow;
	private double[] procs;
	private double[] powerSpectrum;
	private double dBCorrection;

	/**
	 * transformée de Fourier
	 */
	private FFTInterface fftComputer;

	public Spectrogram(AudioSignal audioSignal, int fftOrder, int winLength) {
		this.audioSignal = audioSignal;
		this.fftOrder = fftOrder;
		// The window is capped at the FFT order so a frame always fits in procs. For example,
		// winLength 512 with fftOrder 256 gives 256.
		this.winLength = Math.min(winLength, fftOrder);
		hammingWindow = new double[this.winLength];
		for (int j = 0; j < hammingWindow.length; ++j) {
			// Hamming weights are 0.54 - 0.46 cos(2πj/N), so the weight is 0.08 at j = 0 and 1.0
			// at j = N/2.
			hammingWindow[j] = 0.54 - 0.46 * Math.cos(2 * Math.PI * j / this.winLength);
		}

		dBCorrection = FFTutil.dBCorrection(fftOrder, this.winLength);
		procs = new double[fftOrder];
		// Only fftOrder/2 bins are kept, e.g. 128 for 256. Output rows have fftOrder/2 + 1
		// columns, and the last column is never written.
		powerSpectrum = new double[fftOrder / 2];

		fftComputer = FFTFactory.newInstance(fftOrder, dBCorrection);
	}

	/**
	 * Getter de l'ordre de la FFT
	 */
	public int getFftOrder() {
		return fftOrder;
	}


	/**
	 * Calcul de w spectres repartis uniformement sur le signal
	 */
	public double[][] computeDisplaySpectro(int w) throws Exception {
		int i;

		audioSignal.getSignal();

		int lenSignal = audioSignal.getLength();

		// The step may be fractional. For example, 10000 samples over w = 300 gives 33.33, so the
		// bases are 0, 33, 66, 100, ...
		double interval = (double) (lenSignal) / w;
		double[][] powerSpectra = new double[w][fftOrder / 2 + 1];

		for (i = 0; i < w; i++) {
			int base = (int) (i * interval);
			computeSpectrum(base, i, powerSpectra);
		}
		return powerSpectra;
	}

	/**
	 * Calcul du spectrogramme rapide
	 * nbSpectres: longueur en spectres du spectrogramme
	 * interval: intervalle entre deux spectres
	 */
	public double[][] computePitchSpectro(int nbSpectres, int interval) {
		int i, base;

	// dimensionne le spectrogramme
		double[][] spectra = new double[nbSpectres][fftOrder / 2 + 1];
	// charge le signal
		audioSignal.getSignal();

	// calcul du speectrogramme
		i = 0;
		base = 0;
		while (i < nbSpectres) {
			computeSpectrum(base, i, spectra);
			i++;
			base += interval;
		}
		return spectra;
	}

	/**
	 * Calcul du spectrogramme rapide pour le live
	 * firstSpectrum: premier spectre a calculer
	 * nbSpectres: nombre de spectres a caluler
	 * interval: intervalle entre deux spectres
	 * spectra: tableau des spectres
	 * return le nombre de spectres deja calcules + 1
	 */
	public int computeLivePitchSpectro(int firstSpectrum, int nbSpectres, int interval, double[][] spectra) throws Exception {
		int i, base;
		// charge le signal
		audioSignal.getSignal();

		// calcul du speectrogramme
		i = firstSpectrum;
		// Work resumes at firstSpectrum, so earlier rows are kept. The returned index is the value
		// to pass as firstSpectrum on the next call.
		base = firstSpectrum * interval;

		while (i < nbSpectres) {
			computeSpectrum(base, i, spectra);
			i++;
			base += interval;
		} 
		return i;
	}

	/**
	 * firstSample Premier echantillon depuis lequel on commence a calculer
	 * firstSpectrum: premier spectre a calculer
	 * nbSpectres: nombre de spectres a caluler
	 * interval: intervalle entre deux spectres
	 * spectra: tableau des spectres
	 * return le nombre de spectres deja calcules + 1
	 */
	public int computeAsyncPitchSpectro(int firstSample, int firstSpectrum, int nbSpectres, int interval, double[][] spectra) {
		int i, base;
	// calcul du speectrogramme
		i = firstSpectrum;
		// Frames are measured from firstSample. For example, firstSample 1000, firstSpectrum 3 and
		// interval 128 give base 1384.
		base = firstSpectrum * interval + firstSample;

		while (i < nbSpectres) {
			computeSpectrum(base, i, spectra);
			i++;
			base += interval;
		}
		return i;
	}

	/**
	 * Calculate a spectrum (unique or within a spectrogram)
	 * position 0: correction factor for basic pre-emphasis
	 * @param base base du spectre
	 * @param i frame
	 * @param spectro le spectrogramme
	 */
	private void computeSpectrum(int base, int i, double[][] spectro) {
		int lenSignal = audioSignal.getLength();
		// A frame that would run past the end of the signal is skipped, and its row keeps its
		// previous contents.
		if (base > lenSignal - winLength) {
			return;
		}

		short[] s = audioSignal.getSamples(base, winLength);

		procs[0] = 0;
		// The first difference of the samples acts as pre-emphasis before windowing. procs[0] has
		// no previous sample, so it is set to 0.
		for (int j = 1; j < winLength; ++j) {
			procs[j] = (s[j] - s[j - 1]) * hammingWindow[j];
		}

		// Zero-pad from winLength up to fftOrder.
		for (int j = winLength; j < fftOrder; ++j) {
			procs[j] = 0;
		}

		fftComputer.powerSpectrum(procs, powerSpectrum);

		for (int j = 0; j < fftOrder / 2; ++j) {
			spectro[i][j] = powerSpectrum[j];
		}
	
	}

	/**
	 * Calcule un spectre
	 * 
	 * @param base base du spectre
	 * @param len longueur demandee (non utilisee)
	 * @return le spectre
	 */
	public double[] computeSpectrum(int base, int len) {
		// There is no end-of-signal check here, so base + winLength must lie within the signal.
		// len is ignored.
		short[] s = audioSignal.getSamples(base, winLength);
		audioSignal.getLength();

		procs[0] = 0;
		for (int j = 1; j < winLength; ++j) {
			procs[j] = (s[j] - s[j - 1]) * hammingWindow[j];
		}

		for (int j = winLength; j < fftOrder; ++j) {
			procs[j] = 0;
		}

		fftComputer.powerSpectrum(procs, powerSpectrum);

		// The result is copied so the next call cannot overwrite the returned spectrum.
		double[] newPS = new double[powerSpectrum.length];
		System.arraycopy(powerSpectrum, 0, newPS, 0, powerSpectrum.length);

		return newPS;
	}

	/**
	 * Calcule un spectre
	 * 
	 * @param base base du spectre
	 * @param len longueur demandee (non utilisee)
	 * @param spectrum tableau recevant le spectre
	 */
	public void computeSpectrum(int base, int len, double[] spectrum) {
		short[] s = audioSignal.getSamples(base, winLength);
		audioSignal.getLength();
		procs[0] = 0;
		for (int j = 1; j < winLength; ++j) {
			procs[j] = (s[j] - s[j - 1]) * hammingWindow[j];
		}

		for (int j = winLength; j < fftOrder; ++j) {
			procs[j] = 0;
		}
		
		fftComputer.powerSpectrum(procs, powerSpectrum);

		for (int j = 0; j < fftOrder / 2; ++j) {
			spectrum[j] = powerSpectrum[j];
		}
	}

}
