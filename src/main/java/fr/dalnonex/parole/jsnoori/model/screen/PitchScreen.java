package fr.dalnonex.parole.jsnoori.model.screen;

import fr.dalnonex.parole.jsnoori.model.speech.pitch.AsyncPitch;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

/**
 * Pitch data of a screen: the f0 in Hz of each column (0 or less when unvoiced), computed by the
 * screen's own AsyncPitch over the screen's samples.
 */
public class PitchScreen extends Screen {
	/** Frequency limits of AsyncPitch when the speaker's sex is not known. */
	private static final int UNKNOWN_SEX = -1;

	private int[] data;
	private AsyncPitch asyncPitch;

	public PitchScreen(long firstSample, int resolution, int localWidth, int width, SignalPanel signalPanel) {
		super(signalPanel.getSignal(), firstSample, resolution, localWidth, width);
		data = new int[nbColumns];
		asyncPitch = new AsyncPitch();
		// The range takes in the pitch window of the last column, so that AsyncPitch has a pitch row
		// for each column, however few.
		int window = (int) (signal.getFrequency() * AsyncPitch.FENPITCH / 1000.0);
		asyncPitch.reset(signal, UNKNOWN_SEX, firstSample, firstSample + (long) nbColumns * resolution + window - 1, resolution);
	}

	public int[] getData() {
		return data;
	}

	public AsyncPitch getAsyncPitch() {
		return asyncPitch;
	}
}
