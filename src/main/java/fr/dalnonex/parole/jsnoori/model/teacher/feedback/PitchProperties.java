/*
 * Extracts a voice's fundamental-frequency track from an audio signal and derives values from it.
 * The first constructor asks the signal to compute its pitch and keeps the returned rows of (time,
 * frequency). It then counts the leading valid rows and converts their frequencies to semitones.
 * The mean, the sampling shift and the stylized curve come from separate methods that return their
 * result without storing it, so callers pass those results to the setters. Each helper reads rows
 * through the shared TIME and FREQ column indexes.
 */
package fr.dalnonex.parole.jsnoori.model.teacher.feedback;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.speech.pitch.LinearStylization;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;
import fr.dalnonex.parole.jsnoori.util.Util;

import java.util.logging.Logger;

public class PitchProperties {
	private Logger logger;
	private AudioSignal audio;
	private int maxF0;
	private int minF0;
	private int meanF0;
	private int rangeF0;
	
	//L'index de la fréquence dans pitch_Hz_echt
	public static int FREQ = 1;
	/**
	 * Column holding the sample time in each pitch row; computePitch_nb and computeShift_ms read
	 * it.
	 */
	public static int TIME = 0;

	private int[][] pitch_Hz_echt;
	private float[] pitch_semitone;
	private float[] pitch_semitone_style;
	private int pitch_nb;
	private float pitch_mean;

	public PitchProperties(AudioSignal audio , Logger logger) {
		this.logger = logger;
		this.audio = audio;
		audio.computePitch(-1);
		pitch_Hz_echt = audio.getPitch();
		// Must run before the semitone conversion, which reads only this many rows.
		pitch_nb =  computePitch_nb(pitch_Hz_echt);
		pitch_semitone = computePitch_semitone(pitch_Hz_echt, pitch_nb);
	}
	public PitchProperties(AudioSignal audio, double start , double end) {
		
	}
	/**
	 * Compute the length of the data
	 * 
	 * @param pitch_Hz_echt
	 *            : the pitch in Hertz
	 * @return the size of the data
	 */
	public int computePitch_nb(int[][] pitch_Hz_echt) {
		// Row 0 is counted without a check, so the result is at least 1. Counting then stops at
		// the first later row whose time is not positive, e.g. times 0, 10, 20, 0 give 3.
		int pitch_nb = 1;
		for (int k = 1; k < pitch_Hz_echt.length && pitch_Hz_echt[k][TIME] > 0; k++)
			pitch_nb++;
		return pitch_nb;

	}

	/**
	 * Get the data in semitone
	 */
	public float[] computePitch_semitone(int[][] pitch_Hz_echt, int pitch_nb) {
		float[] pitch_semitone = new float[pitch_nb];

		for (int i = 0; i < pitch_nb; i++) {
			// pitch_nb must not exceed the number of rows.
			pitch_semitone[i] = TimeConversion.Hz_to_SemiTone(pitch_Hz_echt[i][FREQ]);
			logger.info("FO (Hz, ST, Time, i): " + pitch_Hz_echt[i][FREQ] + ", " + pitch_semitone[i] + ", "
					+ pitch_Hz_echt[i][TIME] + " " + i);

		}
		return pitch_semitone;
	}

	/**
	 * Compute the mean of the data
	 */
	public float computePitch_mean(float[] pitch_semitone) {
		float pitch_mean = Util.mean(pitch_semitone, 0.0F);
		logger.info("Example Mean (ST): " + pitch_mean);
		return pitch_mean;

	}

	/**
	 * Compute the distance (shift) window between two sampling
	 */
	public float computeShift_ms(int[][] pitch_Hz_echt) {
		// Needs at least two rows; the time step between the first two samples is converted to
		// milliseconds using the signal.
		return (float) TimeConversion.enMillif(pitch_Hz_echt[1][TIME] - pitch_Hz_echt[0][TIME], audio);

	}

	public float[] computePitchSemitoneStyle(float[] pitch_semitone, int shift_ms) {
		LinearStylization linear = new LinearStylization(pitch_semitone, shift_ms, 2);
		return linear.ComputeLinearStylizationF0();
	}
	public int[][] getPitch_Hz_echt() {
		return pitch_Hz_echt;
	}
	public void setPitch_Hz_echt(int[][] pitch_Hz_echt) {
		this.pitch_Hz_echt = pitch_Hz_echt;
	}
	public float[] getPitch_semitone() {
		return pitch_semitone;
	}
	public void setPitch_semitone(float[] pitch_semitone) {
		this.pitch_semitone = pitch_semitone;
	}
	public float[] getPitch_semitone_style() {
		return pitch_semitone_style;
	}
	public void setPitch_semitone_style(float[] pitch_semitone_style) {
		this.pitch_semitone_style = pitch_semitone_style;
	}
	public int getPitch_nb() {
		return pitch_nb;
	}
	public void setPitch_nb(int pitch_nb) {
		this.pitch_nb = pitch_nb;
	}
	public float getPitch_mean() {
		return pitch_mean;
	}
	public void setPitch_mean(float pitch_mean) {
		this.pitch_mean = pitch_mean;
	}
	

}
