package fr.dalnonex.parole.jsnoori.model.screen;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

/**
 * Waveform data of a screen: for each column, the minimum (index 0) and the maximum (index 1)
 * of its samples.
 */
public class WaveformScreen extends Screen {
	private int[][] data;

	public WaveformScreen(AudioSignal signal, long firstSample, int resolution, int localWidth, int width) {
		super(signal, firstSample, resolution, localWidth, width);
		data = new int[nbColumns][2];
	}

	public int[][] getData() {
		return data;
	}
}
