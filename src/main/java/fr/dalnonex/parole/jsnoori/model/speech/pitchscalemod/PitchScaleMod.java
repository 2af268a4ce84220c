package fr.dalnonex.parole.jsnoori.model.speech.pitchscalemod;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

// SKELETON
public class PitchScaleMod {
	public void pitchScaleMod(AudioSignal signal, boolean b, int[] desiredPitch, float[] desiredTime) { throw new UnsupportedOperationException(); }
}
