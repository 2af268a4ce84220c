package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import java.util.Arrays;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.speech.Spectrogram;

/**
 * Pitch (F0) of a whole signal. The computation is the one of AsyncPitch, run at once over the
 * signal every 10 ms; the fields describe the frames for the users of the result (PitchMarking,
 * LissagePitch).
 */
public class Pitch {
	/** Hop between two pitch frames, in ms */
	public static final int DEPPITCH = 10;

	protected int mem;
	protected double alpha, beta;
	/** Pitch window, in samples */
	protected int fenPitch;
	protected int fftOrderPitch = 1024;
	/** Hop between two pitch frames, in samples */
	protected int depEcht;
	protected int premEcht, derEcht;
	/** Absolute sample where the first pitch frame starts */
	protected int premEchtAbs;
	protected int nbPitch;
	protected int pitchBrutMedian;
	protected double[] enerPeriod;
	/** Rows [sampleIndex, f0 Hz], f0 0 or -1 when unvoiced */
	protected int[][] computedPitch;
	protected Peigne peigne;
	protected Pic pic;
	protected Voisement voisement;

	/** The analysis run by computePitch */
	private AsyncPitch analyse;

	public Pitch() {
	}

	/**
	 * Computes the pitch of the whole signal.
	 * 
	 * @param sexe -1 unknown, 0 female, 1 male: selects the F0 limits
	 * @return one row [first sample of the frame, f0 in Hz] per frame, f0 below 1 when unvoiced
	 */
	public int[][] computePitch(AudioSignal signal, int sexe) {
		analyse = new AsyncPitch();
		analyse.reset(signal, sexe, 0, signal.getLength() - 1, Math.round(signal.getFrequency() * DEPPITCH / 1000));
		try {
			for (long sample = 0; !analyse.isSmoothingComputed() && sample <= signal.getLength() - analyse.fenPitch; sample += analyse.depEcht)
				analyse.compute(sample);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fenPitch = analyse.fenPitch;
		depEcht = analyse.depEcht;
		premEchtAbs = analyse.premEcht;
		nbPitch = analyse.nbPitch;
		computedPitch = Arrays.copyOf(analyse.getPitch(), nbPitch);
		return computedPitch;
	}

	/**
	 * @return the f0 of the frame centred nearest to sample, 0 outside the computed frames
	 */
	public int getf0(int sample) {
		int i = (int) Math.round((sample - premEchtAbs - fenPitch / 2.0) / depEcht);
		if (computedPitch == null || i < 0 || i >= nbPitch)
			return 0;
		return computedPitch[i][1];
	}

	/**
	 * Fills f0, enerVois and coefVois with the 3 best F0 candidates of the frame at sampleIndex,
	 * their comb energies and voicing coefficients.
	 */
	protected void computePitchPoint(AudioSignal signal, Spectrogram spectrogram, int fftOrderPitch, int sampleIndex, int fenPitch, int[] f0, double[] enerVois, double[] coefVois) {
		analyse.computePitchPoint(signal, spectrogram, fftOrderPitch, sampleIndex, fenPitch, f0, enerVois, coefVois);
	}

	public int getTailleFenPitch() {
		return fenPitch;
	}
}
