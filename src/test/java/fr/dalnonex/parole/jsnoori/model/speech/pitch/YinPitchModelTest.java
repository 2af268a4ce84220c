/*
 * Checks the YIN difference buffer of the model on one second of a 200 Hz tone with its 400 Hz
 * harmonic at 16 kHz: its lowest value must lie at the 80-sample period and be low, while at half
 * that lag it stays high.
 */
package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

public class YinPitchModelTest {

	@Test
	public void bufferDipsAtThePeriod() {
		short[] s = new short[16000];
		for (int i = 0; i < s.length; i++)
			s[i] = (short) (3000 * (Math.sin(2 * Math.PI * 200 * i / 16000) + 0.5 * Math.sin(2 * Math.PI * 400 * i / 16000)));
		AudioSignal signal = new AudioSignal();
		signal.setSignal(16000, s);
		double[] yin = new YinPitchModel(0.1, 0.2, signal).getYinBuffer();
		// Because the search starts at 20, lags under 20 are never candidates for the minimum.
		int best = 20;
		for (int lag = 20; lag < yin.length; lag++)
			if (yin[lag] < yin[best])
				best = lag;
		// 16000 / 200 Hz
		assertEquals(80, best, 1);
		assertTrue(yin[best] < 0.2);
		// At lag 40 the 200 Hz part is in antiphase while the 400 Hz part matches, so a high value
		// here keeps the octave above from passing for the period.
		assertTrue(yin[40] > 0.5);
	}
}
