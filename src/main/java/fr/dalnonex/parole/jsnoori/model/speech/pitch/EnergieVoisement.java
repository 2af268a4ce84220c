package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.speech.Spectrogram;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;
import fr.dalnonex.parole.jsnoori.util.Tuple;

/**
 * Cette classe permet de calculer l'énergie du pitch (energie 
 * due à l'harmonie correspondant à la périodicité F0).
 * 
 */
public class EnergieVoisement {
	// Fréquence de coupure de la bande pour calcul énergie
	private static final double FREVOIS = 500;

	/**
	 * Calcule l'énergie autour de F0. 
	 * Le résultat stocké dans le tableau ener contient l'énergie de voisement 
	 * le long du signal. 
	 * 
	 * @param signal
	 *            Signal analysé.
	 * @param premEcht
	 *            Echantillon de début de trame d'analyse.
	 * @param derEcht
	 *            Echantillon de fin de trame d'analyse.
	 * @param depEcht
	 *            Déplacement de la trame d'analyse.
	 * @param fenPitch
	 *            Taille de la fenêtre d'analyse pour le pitch.
	 * @param nbPitch
	 *            Nombre de pitchs à traiter
	 * @param ener
	 *            Tableau à remplir pour l'énergie de voisement.
	 * @param meanPitch
	 *            Pitch médian du signal.
	 */
	public static void enerVois(AudioSignal signal, int premEcht, int derEcht,
			int depEcht, int fenPitch, int nbPitch, double[] ener, int meanPitch) {
		// df is half the larger of one F0 period and the frame step. Example: 16000 Hz and
		// meanPitch 100 give periodF0 160; with depEcht 80, df is 80.
		int periodF0 = (int) (signal.getFrequency() / meanPitch);
		int df = Math.max(periodF0, depEcht) / 2;

		Tuple<double[], Integer> res = enerVoisBrut(signal, premEcht, derEcht);
		double[] enerVoise = res.fst;
		int deplac = res.snd;
		int e = premEcht + fenPitch / 2;
		for (int i = 0; i < nbPitch; i++) {
			// Maps the window e-df to e+df onto raw-energy indices, which are deplac samples apart
			// starting at premEcht.
			int i0 = Math.round((e - df - premEcht) / deplac);
			int i1 = Math.round((e + df - premEcht) / deplac);
			// Only the upper bound is clamped to the raw array.
			i1 = Math.min(i1, enerVoise.length - 1);
			double en = 0;
			for (int j = i0; j <= i1; j++) {
				en += enerVoise[j];
			}
			// Mean over i0..i1; the max keeps the divisor at least 1, so an empty range gives 0.
			ener[i] = en / (Math.max(0, i1 - i0) + 1);
			e += depEcht;
		}
	}

	//
	// PRIVATE
	//

	/**
	 * Enregistre l'énergie de voisement par analyse de spectre.
	 * 
	 * @param signal
	 *            Signal analysé.
	 * @param premEcht
	 *            Echantillon de début de trame d'analyse.
	 * @param derEcht
	 *            Echantillon de fin de trame d'analyse.
	 * @return
	 * 			  Une énergie de voisement pour toutes les fenêtres d'analyse.
	 */
	private static Tuple<double[], Integer> enerVoisBrut(AudioSignal signal,
			int premEcht, int derEcht) {
		// The window is 4 ms of samples, capped at the 256-point spectrogram size; 16000 Hz gives
		// 64.
		int nbEcht = Math.min((int) (signal.getFrequency() / 1000.0 * 4), 256);
		int chaut = (int) Math.round(TimeConversion.freqToEcr(FREVOIS, signal));
		int deplac = TimeConversion.enEcht(2, signal);
		// Counts the whole windows that fit in premEcht..derEcht: 1000 samples, window 64 and step
		// 32 give 936/32+1 = 30.
		int nEner = (derEcht - premEcht + 1 - nbEcht) / deplac + 1;
		double[] enerVoise = new double[nEner];

		Spectrogram spectro = new Spectrogram(signal, 256, nbEcht);
		for (int i = 0; i < nEner; i++) {
			// 129 is 256/2 + 1, the bins of a 256-point spectrum.
			double[] X = spectro.computeSpectrum(premEcht + i*deplac, 129);
			enerVoise[i] = energieBandeF0(X, chaut);
		}
		return new Tuple<double[], Integer>(enerVoise, deplac);
	}

	private static double energieBandeF0(double[] spec, int chaut) {
		double s = 0;
		for (int c = 0; c <= chaut; c++) {
			// Only the part of each bin above 60 counts, over bins 0 to chaut inclusive.
			s += spec[c] > 60 ? spec[c] - 60 : 0;
		}
		s /= chaut + 1;
		return s;
	}
}
