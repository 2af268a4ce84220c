package fr.dalnonex.parole.jsnoori.model.burstSegmentation;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.util.Energy;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;
import fr.dalnonex.parole.jsnoori.util.Tuple;
import fr.dalnonex.parole.jsnoori.util.Util;
import fr.dalnonex.parole.jsnoori.util.fft.FFTutil;
import fr.dalnonex.parole.jsnoori.util.fft.FourierSpectrum;
import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.util.Arrays;

import javax.swing.JOptionPane;

import org.python.google.common.primitives.Doubles;

public class BurstSegmentation {

	// Modes of spectral analysis for criterion calculation
	public final static int VARIANCE = 0;
	public final static int COSINUS = 1;
	public final static int VARIANCEBIN = 2;

	public final static int EMPTY_TRANSCIENT = 1;

	public final static int DTEXBURST = 40;	// Minimal duration of voicing time from the beginning
	public final static double ENER_THRESHOLD = 60; // Energy threshold in dB
	public final static int ORDREFFTBU = 256; // FFT order for burst spectra calculation
	public final static int NB_SPEC_BURST = 200; // Spectrum number for burst spectrum calculation
	public final static double burstSpecWin = 4; //(ms) Window length for burst spectrum calculation;
	public final static double shiftBusrtSpectrumMs = 1.0;   //Shift in ms
	public final static double DB_THRESHOLD = 60;
	public final static double EPSILON = 1.0E-6;

	private int shiftBurst;

	private AudioSignal signal;
	private SignalPanel signalPanel;
	private FourierSpectrum spectra;

	private int fftOrder;
	private int winLength;
	private double dBCorrection;

	private double[][] critere;
	private double[][] burstSpectra;

	private double attenuationBurstEnd;

	/**
	 * Rounds to the nearest FFT bin. At 16 kHz with order 512, 7000 Hz maps to bin 224 and 850 Hz
	 * to bin 27.
	 */
	public int freqToCoefIndex(double frequency) {
		return (int) Math.round(frequency / signal.getSampleRate() * fftOrder);
	}

	public BurstSegmentation(SignalPanel signalPanel, SessionPanel sessionPanel) {
		signal = signalPanel.getSignal();
		this.signalPanel = signalPanel;
		winLength = (int) (burstSpecWin * signal.getFrequency() / 1000);
		fftOrder = 512;

		// Window correction for normalized spectra in dB
		dBCorrection = FFTutil.dBCorrection(fftOrder, winLength);

		// Spectrum shift in samples
		shiftBurst = (int) (shiftBusrtSpectrumMs * signal.getFrequency() / 1000);
		critere = new double[2][1000];

		attenuationBurstEnd = 12;
	}

	public int decomposeBurst(int debut, int fin, int mode) {
		// Burst segmentation, two notch maximum
		// Marker position display and burst cut into time according to the analysis mode chosen
		// Query the limits of the burst in samples
		int mlim[] = new int[3];
		// One frame per shiftBurst samples; the integer division drops a partial last step. At 16
		// kHz shiftBurst is 16, so fin - debut + 1 = 160 gives 10 spectra. The max with 0 keeps an
		// inverted range from giving a negative array size.
		int nSpectres = Math.max((fin - debut + 1) / shiftBurst, 0);

		// Calculated by the criteria according to the position of the notch, for the two segments
		double mcrit[] = new double[3];
		burstSpectra = new double[nSpectres][fftOrder / 2];
		double[] spectreMoy = new double[fftOrder / 2];

		// Computation of spectra in the burst
		if (nSpectres <= 0) {
			JOptionPane.showMessageDialog(null, "Too short a burst to be segmented between ", "ERROR", JOptionPane.WARNING_MESSAGE);
			return fin;
		}

		for (int i = 0; i < 3; i++) {
			mcrit[i] = 0.0;
			mlim[i] = fin;
		}
		spectra = new FourierSpectrum(fftOrder, winLength, true, dBCorrection);
		for (int i = 0; i < nSpectres; ++i) {
			// Frame i is centred on debut + i*shiftBurst, so the first window starts winLength/2
			// samples before debut.
			short[] s = signal.getSamples(debut - winLength / 2 + i * shiftBurst, winLength);
			spectra.compute(s, burstSpectra[i]);
		}

		int limite = debut + 1;

		// Starting at negative infinity makes the first tested position always win. If the loop
		// never runs, mlim keeps fin.
		mcrit[2] = Double.NEGATIVE_INFINITY;
		mcrit[1] = Double.NEGATIVE_INFINITY;
		mcrit[0] = Double.NEGATIVE_INFINITY;
		int il = 0;

		while (limite < fin) {

			double[] correl = new double[2];
			double[] correlBin = new double[2];
			double[] correlVar = new double[2];
			double[] crit = new double[3];

			int n1 = 0;
			int n2 = (limite - debut) / shiftBurst;

			correlVar[0] = analyseSpectreBurst(n1, n2, nSpectres, 0, 7000, attenuationBurstEnd, VARIANCE);

			// The right-hand part ends at the last frame, nSpectres - 1.
			n1 = n2 + 1;
			n2 = nSpectres - 1;
			correlVar[1] = analyseSpectreBurst(n1, n2, nSpectres, 0, 7000, attenuationBurstEnd, VARIANCE);

			// VARIANCE sums negated squared differences, so it is at most 0. The maximum therefore
			// picks the split where each part best matches its own weighted average. critere holds
			// only 1000 positions per row.
			critere[0][il] = crit[VARIANCE] = correlVar[0] + correlVar[1];
			critere[1][il] = crit[COSINUS] = correl[0] + correl[1];
			crit[VARIANCEBIN] = correlBin[0] + correlBin[1];

			//Check if the criterion increases at this position
			for (int i = 0; i < 3; ++i) {
				if (crit[i] > mcrit[i]) {
					mcrit[i] = crit[i];
					mlim[i] = limite;
				}
			}
			limite += shiftBurst;
			il++;
		}

		// Calculation and display of the average spectrum over the interval
		spectreMoy = averageSpectrum(burstSpectra, (mlim[mode] - debut + 1) / shiftBurst);

		double[] subSpectrum = Arrays.copyOfRange(spectreMoy, freqToCoefIndex(850.0), freqToCoefIndex(7000.0));
		int error = 0;
		if (Doubles.max(subSpectrum) < 2.0) {
			error = 1;
		}

		System.out.format("Best segmentations %f %f ms\n", TimeConversion.enMillif(mlim[0], signal), TimeConversion.enMillif(mlim[1], signal));
		return mlim[mode];
	}

	double analyseSpectreBurst(int n1, int n2, int n, double fmin, double fmax, double attenuationFin, int mode) {
		// An empty interval adds nothing to the criterion.
		if (n2 < n1) return (0);

		double correl = 0;

		double[] averageSpectrum = averagedWeightedSpectrum(burstSpectra, n1, n2 - n1 + 1, n1, n, attenuationFin);
		double seuilMoy = 0.0;
		double seuil = DB_THRESHOLD;
		for (int i = n1; i <= n2; ++i) {
			double[] s = new double[2];
			// Later frames are weighted down by cos(pi/2 * i/n)^attenuationFin. With
			// attenuationFin 12, frame 0 keeps weight 1, while frame i = n/2 gets 0.707^12, about
			// 0.0156.
			double attenuation = Math.pow(Math.cos((Math.PI / 2.0) * ((double) i / (double) n)), attenuationFin);

			//Correlation between the average spectrum over the interval and original spectrum in the current timeframe
			// or a vector of "1" and "0" if a part of the spectrum has higher energy

			s[1] = 0;
			s[0] = 0;
			double normeMoy = 0, varianceBin = 0, variance = 0, cosSpectre = 0;
			for (int j = freqToCoefIndex(fmin); j < freqToCoefIndex(fmax); j++) {
				// Only level above DB_THRESHOLD counts: a 75 dB bin contributes 15.
				double spectreVisible = Math.max(burstSpectra[i][j] - seuil, 0.0);
				double spectreBinaire = (spectreVisible > 0) ? 1.0 : 0.0;
				double spectreMoySeuil = Math.max(averageSpectrum[j] - seuilMoy, 0.0);
				cosSpectre += spectreMoySeuil * spectreVisible;
				variance -= Math.pow(spectreVisible * attenuation - spectreMoySeuil, 2);
				varianceBin -= Math.pow(spectreBinaire - spectreMoySeuil, 2);
				normeMoy += spectreMoySeuil * spectreMoySeuil;
				s[0] += spectreMoySeuil;
				s[1] += spectreVisible;
			}
			// The sums cover only bins in [fmin, fmax) but are divided by all fftOrder/2 bins.
			// EPSILON keeps the ratio finite when a spectrum lies entirely below the threshold.
			s[0] /= fftOrder / 2;
			s[0] += EPSILON;
			s[1] /= fftOrder / 2;
			s[1] += EPSILON;
			cosSpectre /= Math.sqrt(normeMoy + EPSILON);
			// The ratio of mean levels is at most 1, so spectra with similar shape but different
			// loudness score lower.
			cosSpectre *= Math.min(s[0] / s[1], s[1] / s[0]);
			if (mode == VARIANCE) correl += variance;
			else if (mode == COSINUS) correl += cosSpectre * 4 * Math.pow(Math.cos((Math.PI / 2.0) * ((double) i / (double) n)), 6);
			else if (mode == VARIANCEBIN) correl += varianceBin * 4 * Math.pow(Math.cos((Math.PI / 2.0) * ((double) i / (double) n)), 6);
		}
		return (correl);
	}

	public int localiseBurst(int voiceTerminationTime, int voiceOnset) {
		Energy en = new Energy(signalPanel, signal);
		double fenEnerMs = 4.0;
		// The energy hop is one fifth of the 4 ms window, 0.8 ms, expressed in samples.
		int depEner = (int) TimeConversion.enEchtf(fenEnerMs / 5.0, signal);
		int debclic = -1;
		int finclic = -1;

		// The search starts at the later of two points: 130 before voiceOnset, or 0.4*voiceOnset +
		// 0.6*voiceTerminationTime. For example, onset 200 and termination 100 give max(70, 140) =
		// 140.
		int debRech0 = Math.max(voiceOnset - 130, (voiceOnset * 4 + voiceTerminationTime * 6) / 10);

		// It can be assumed that there will not be a burst before these times
		int debRech = debRech0;
		int fin = voiceOnset;

		// Energy calculation in the transient
		en.init(0.0, 8000.0, ENER_THRESHOLD, fenEnerMs, fftOrder, depEner);
		double tabEnergie[] = en.compute((int) TimeConversion.enEchtf(debRech, signal), (int) TimeConversion.enEchtf(voiceOnset, signal));

		// Investigate a possible empty part at the start of the voicing
		// (very low energy or more than 6 ms energy of < 3 dB).
		// If we find a beginning of "good quality" (greater than 3 dB) then we stop

		int d = 0;
		boolean goodStart = false;
		while (!goodStart && d < tabEnergie.length - 1) {
			if (tabEnergie[d] <= 0) // Very low energy
				d++;
			else if (tabEnergie[d] <= 3) // Low energy, analyze the next 6 ms
			{
				// Millisecond spans become frame counts by dividing their sample length by the hop
				// depEner.
				Tuple<Double, Integer> eMax = Util.maxDoubleArray(tabEnergie, d, d + (int) TimeConversion.enEchtf(3, signal) / depEner);
				double enMax3ms = eMax.fst;
				int iMax3ms = eMax.snd;
				Tuple<Double, Integer> eMin = Util.minDoubleArray(tabEnergie, d + 1, d + (int) TimeConversion.enEchtf(6, signal) / depEner);
				double enMin6ms = eMin.fst;
				int iMin6ms = eMin.snd;
				if (enMax3ms < 3 && enMin6ms < 0.1) d = iMin6ms;
				else {
					goodStart = true;
					while (d < tabEnergie.length - 1 && tabEnergie[d] <= enMax3ms / 10) d++;
				}
			} else goodStart = true;
		}

		// d is a frame index. d*depEner samples are converted back to ms and added to debRech0.
		debRech = debRech0 + (int) TimeConversion.enMillif(d * depEner, signal);

		if (debRech > fin) {
			debRech = fin;
		}

		// Finally, let's analyze the local minimum between
		// debRech + fenEnerMs / 2 is about in the middle of the early glottal closure
		// debRech + 12, maximum of the possible position of the beginning of the opening

		Tuple<Double, Integer> eMin = Util.minDoubleArray(tabEnergie, (int) TimeConversion.enEchtf(debRech + fenEnerMs / 2 - debRech0, signal) / depEner, (int) TimeConversion.enEchtf(debRech + 12 - debRech0, signal) / depEner);
		double enMin = eMin.fst;
		int imin = eMin.snd;
		Tuple<Double, Integer> emaxGauche = Util.maxDoubleArray(tabEnergie, (int) TimeConversion.enEchtf(debRech - debRech0, signal) / depEner, imin);
		double enMaxGauche = emaxGauche.fst;
		int imaxGauche = emaxGauche.snd;
		Tuple<Double, Integer> eDroit = Util.maxDoubleArray(tabEnergie, imin + 1, tabEnergie.length - 1);
		double enMaxDroite = eDroit.fst;
		int imaxDroite = eDroit.snd;

		// The dip is kept only if it is more than 5 dB deep on both sides. The right maximum must
		// also exceed the left, or be within 1 dB of it and lie close to it.
		if (enMaxGauche - enMin > 5 && enMaxDroite - enMin > 5 && (enMaxGauche < enMaxDroite || (enMaxGauche < enMaxDroite + 1 && imaxDroite - imaxGauche < (tabEnergie.length - imaxGauche) / 3))) {
			int i = imin;

			// Find positions where the energy comes down to 3 dB below the maximum energy on the left
			while (tabEnergie[i] < enMaxGauche - 3 && i > imaxGauche) i--;
			int ip5dbGauche = i;
			i = imin;
			while (tabEnergie[i] < enMaxGauche - 3 && i < imaxDroite) i++;
			int ip5dbDroite = i;
			// For example, a right peak 30 dB above the minimum gives 1 + 30/5 = 7 dB.
			double seuil = 1.0 + (enMaxDroite - enMin) * 1 / 5.0;
			i = imin;

			// Find position where the energy comes down to (enerMax-enerMin)/5 of the burst on the right
			while (tabEnergie[i] < enMin + seuil && i < imaxDroite) i++;
			int nvDebut = i;
			eDroit = Util.maxDoubleArray(tabEnergie, ip5dbDroite, (int) Math.min(ip5dbDroite + TimeConversion.enEchtf(4, signal) / depEner, tabEnergie.length - 1));
			double enMaxDroiteLimite = eDroit.fst;
			int ipos = eDroit.snd;

			// Only a dip shorter than 12 ms is considered
			if (TimeConversion.enMillif((ip5dbDroite - ip5dbGauche) * depEner, signal) < 12 && enMaxDroiteLimite > enMin + 5) {
				int debut = (int) (debRech0 + TimeConversion.enMillif(nvDebut * depEner, signal));

				// Burst End Research: 3 dB below the maximum burst energy on the left and below
				// 0.33 of the total excursion below the maximum on the left

				debclic = debRech;
				i = imin;
				while (tabEnergie[i] < enMin + Math.min(3, enMaxGauche - enMin / 3) && i > imaxGauche) i--;
				finclic = debRech0 + (int) TimeConversion.enMillif((i + 1) * depEner, signal);

				// If the click is too close to the new start, or longer than half the remaining
				// span, it is discarded.
				if (debut - finclic < (finclic - debclic) / 2.0 || finclic - debclic > (fin - debut) / 2) {
					debclic = -1;
					finclic = -1;
					debut = debRech;
				}
			}
		}

		System.out.printf("debut reel du burst : %d ms \n", debRech);
		System.out.printf("fin réelle du burst : %d ms \n", fin);
		System.out.printf("debut réel du clic : %d ms \n", debclic);
		System.out.printf("fin réel du burst : %d ms \n", finclic);

		// Only debRech is returned; the click bounds are only printed.
		return (debRech);
	}

	double[] averagedWeightedSpectrum(double[][] spectres, int start, int n, int firstAttenuatedSpectrum, int nTot, double attenuationFin) {
		double[] res = new double[fftOrder / 2];
		for (int i = 0; i < res.length; i++) {
			res[i] = 0.0;
		}
		for (int j = 0; j < n; j++) {
			double attenuation = Math.pow(Math.cos((Math.PI / 2.0) * ((double) (j + firstAttenuatedSpectrum) / (double) nTot)), attenuationFin);
			for (int i = 0; i < fftOrder / 2; i++) {
				res[i] += Math.max(spectres[start + j][i] - DB_THRESHOLD, 0.0) * attenuation;
			}
		}
		for (int i = 0; i < res.length; i++) {
			// With n == 0 the result is all zeros rather than NaN.
			res[i] = (n == 0) ? 0 : res[i] / (double) n;
		}
		return res;
	}

	double[] averageSpectrum(double[][] spectres, int n) {
		double[] res = new double[fftOrder / 2];
		for (int i = 0; i < res.length; i++) {
			res[i] = 0.0;
			for (int j = 0; j < n; j++) {
				res[i] += Math.max(spectres[j][i] - DB_THRESHOLD, 0.0);
			}
			res[i] = (n == 0) ? 0 : res[i] / (double) n;
		}
		return res;
	}

}
