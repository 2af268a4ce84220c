package fr.dalnonex.parole.jsnoori.model.audio;

// SKELETON
public class LiveAudioSignal extends AudioSignal {
	public LiveAudioSignal(String name) {}
	public void reset() { throw new UnsupportedOperationException(); }
	public void writeStereo(byte[] buffer, int nbBytes) { throw new UnsupportedOperationException(); }
	public void close() { throw new UnsupportedOperationException(); }
}
