package fr.dalnonex.parole.jsnoori.util;

import static org.junit.Assert.assertEquals;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

import org.junit.Test;

public class ResamplingTest {

	/** 130 samples at 22050 Hz give 10 samples at 16 kHz, once the anti-aliasing filter's order is
	 * taken off. */
	@Test(timeout = 10000)
	public void shortSignalIsResampled() throws Exception {
		AudioSignal signal = new AudioSignal();
		signal.setSignal(22050, new short[130]);
		Resampling resampler = new Resampling(signal, 16000);
		resampler.exec();
		assertEquals(10, resampler.getResampledSignal().getLength());
	}
}
