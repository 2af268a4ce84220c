package fr.dalnonex.parole.jsnoori.model.screen;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

// SKELETON
public class WaveformScreen {
	public WaveformScreen(AudioSignal signal, long firstSample, int resolution, int localWidth, int width) throws Exception {}
	public int[][] getData() { throw new UnsupportedOperationException(); }
	public long getFirstSample() { throw new UnsupportedOperationException(); }
	public int getResolution() { throw new UnsupportedOperationException(); }
	public long getLastSampleComputed() { throw new UnsupportedOperationException(); }
	public void setLastSampleComputed(long l) { throw new UnsupportedOperationException(); }
	public long getFirstColumn() { throw new UnsupportedOperationException(); }
	public long getCurrentColumn() { throw new UnsupportedOperationException(); }
	public long getLastColumn() { throw new UnsupportedOperationException(); }
	public void incrementCurrentCol() { throw new UnsupportedOperationException(); }
}
