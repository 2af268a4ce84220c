package fr.dalnonex.parole.jsnoori.util;

import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

import org.junit.Test;

public class EnergyTest {

	/** At 8 kHz the default 0-8000 Hz band stops at the Nyquist frequency: a 1 kHz tone has energy
	 * in every window. */
	@Test
	public void bandStopsAtHalfTheSampleRate() {
		short[] tone = new short[8000];
		for (int i = 0; i < tone.length; i++)
			tone[i] = (short) (10000 * Math.sin(2 * Math.PI * 1000 * i / 8000));
		AudioSignal signal = new AudioSignal();
		signal.setSignal(8000, tone);
		double[] energy = new Energy(signal).compute(0, tone.length - 1);
		assertTrue(energy.length > 100);
		for (double e : energy)
			assertTrue(e > 0);
	}
}
