package fr.dalnonex.parole.jsnoori.model.audio;

import java.io.File;

// SKELETON
public class WindowedAudioSignal extends AudioSignal {
	public WindowedAudioSignal(File file) throws Exception { throw new UnsupportedOperationException(); }
	public void loadWholeFile() throws Exception { throw new UnsupportedOperationException(); }
	public AudioSignalWindow getWindow(int startIndex) throws Exception { throw new UnsupportedOperationException(); }
}
