package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

// SKELETON
public class YinPitchModel {
	public YinPitchModel(double tau, double critereN, AudioSignal signal) {}
	public double[] getYinBuffer() { throw new UnsupportedOperationException(); }
}
