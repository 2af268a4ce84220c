package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.speech.Spectrogram;

// SKELETON
public class Pitch {
	protected int mem;
	protected double alpha, beta;
	protected int fenPitch;
	protected int fftOrderPitch = 1024;
	protected int depEcht;
	protected int premEcht, derEcht;
	protected int premEchtAbs;
	protected int nbPitch;
	protected int pitchBrutMedian;
	protected double[] enerPeriod;
	protected int[][] computedPitch;
	protected Peigne peigne;
	protected Pic pic;
	protected Voisement voisement;
	public Pitch() {}
	public int[][] computePitch(AudioSignal signal, int sexe) { throw new UnsupportedOperationException(); }
	public int getf0(int sample) { throw new UnsupportedOperationException(); }
	protected void computePitchPoint(AudioSignal signal, Spectrogram spectrogram, int fftOrderPitch, int sampleIndex, int fenPitch, int[] f0, double[] enerVois, double[] coefVois) { throw new UnsupportedOperationException(); }
	public int getTailleFenPitch() { throw new UnsupportedOperationException(); }
}
