/*
 * Computes a decibel offset from the FFT order and the analysis window length.
 */
package fr.dalnonex.parole.jsnoori.util.fft;

public class FFTutil {
	
	public static double dBCorrection(int fftOrder, int winLength) {
		// Correction to have the best vu/dB precision for each FFT order
		double dBCorrection = 0.0;
		
		// Each listed order n gives 20·log10((n/2)/winLength). For example, order 512 with a
		// 256-point window gives 20·log10(1) = 0 dB. An order not listed leaves the result at 0.0.
		switch (fftOrder) {
			case 16:
				dBCorrection = 20 * Math.log10(8.0/winLength);
				break;
			case 32:
				dBCorrection = 20 * Math.log10(16.0/winLength);
				break;
			case 64:
				dBCorrection = 20 * Math.log10(32.0/winLength);
				break;
			case 128:
				dBCorrection = 20 * Math.log10(64.0/winLength);
				break;
			case 256:
				dBCorrection = 20 * Math.log10(128.0/winLength);
				break;
			case 512:
				dBCorrection = 20 * Math.log10(256.0/winLength);
				break;
			case 1024:
				dBCorrection = 20 * Math.log10(512.0/winLength);
				break;
			case 2048:
				dBCorrection = 20 * Math.log10(1024.0/winLength);
				break;
			case 4096:
				dBCorrection = 20 * Math.log10(2048.0/winLength);
				break;
		}
		
		return dBCorrection;
	}

}
