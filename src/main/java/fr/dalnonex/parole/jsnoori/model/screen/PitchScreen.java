package fr.dalnonex.parole.jsnoori.model.screen;

import fr.dalnonex.parole.jsnoori.model.speech.pitch.AsyncPitch;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

// SKELETON
public class PitchScreen {
	public PitchScreen(long firstSample, int resolution, int localWidth, int width, SignalPanel signalPanel) {}
	public int[] getData() { throw new UnsupportedOperationException(); }
	public long getFirstSample() { throw new UnsupportedOperationException(); }
	public int getResolution() { throw new UnsupportedOperationException(); }
	public long getLastSampleComputed() { throw new UnsupportedOperationException(); }
	public void setLastSampleComputed(long l) { throw new UnsupportedOperationException(); }
	public AsyncPitch getAsyncPitch() { throw new UnsupportedOperationException(); }
}
