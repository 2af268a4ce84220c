package fr.dalnonex.parole.jsnoori.model.screen;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.speech.Spectrogram;

/**
 * Spectrogram data of a screen: for each column, fftOrder/2 pixels, highest frequency first, of
 * three gray values (RGB). A column whose first value is -1 is not computed yet.
 */
public class SpectrogramScreen extends Screen {
	private int[][] data;

	public SpectrogramScreen(AudioSignal signal, long firstSample, int resolution, int localWidth, int width, Spectrogram spectrogram) {
		super(signal, firstSample, resolution, localWidth, width);
		data = new int[nbColumns][spectrogram.getFftOrder() / 2 * 3];
		for (int[] column : data) {
			column[0] = -1;
		}
	}

	public int[][] getData() {
		return data;
	}
}
