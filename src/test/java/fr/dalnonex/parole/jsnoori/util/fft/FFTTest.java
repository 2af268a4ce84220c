package fr.dalnonex.parole.jsnoori.util.fft;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FFTTest {

	/** A sine of amplitude a at bin 20 of a 256-point FFT gives its peak there, at 20*log10(a*128) dB plus the correction. */
	@Test
	public void sinePeaksAtItsBinWithItsLevel() {
		double[] signal = new double[256];
		for (int i = 0; i < signal.length; i++)
			signal[i] = 1000 * Math.sin(2 * Math.PI * 20 * i / 256);
		double[] spectrum = new double[128];
		new FFT(256, 6.0).powerSpectrum(signal, spectrum);
		int peak = 0;
		for (int k = 1; k < spectrum.length; k++)
			if (spectrum[k] > spectrum[peak])
				peak = k;
		assertEquals(20, peak);
		assertEquals(20 * Math.log10(1000 * 128) + 6.0, spectrum[20], 1e-6);
		assertEquals(6.0, spectrum[50], 1e-6); // no energy elsewhere: the 0 dB floor
	}
}
