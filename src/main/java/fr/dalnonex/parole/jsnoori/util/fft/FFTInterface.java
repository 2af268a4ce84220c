package fr.dalnonex.parole.jsnoori.util.fft;

public interface FFTInterface {
	
	/**
	 * 
	 * @param realSignal
	 * @param powerSpec compute the power spectrum of real signal and return it in powerSpec array
	 */
	public void powerSpectrum(double realSignal[], double powerSpec[]);

}
