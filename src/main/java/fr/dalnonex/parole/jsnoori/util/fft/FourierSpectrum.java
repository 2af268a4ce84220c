package fr.dalnonex.parole.jsnoori.util.fft;

/**
 * Implements fft based Fourier spectrum 
 */

public class FourierSpectrum {

	private FFTInterface fftComputer;
	
	private int winLength;
	private int fftOrder; // fftOrder >= winLength
	
	private double dBCorrection; // To correct FFT shift
	private boolean preEmphasis;
	
	private double hammingWindow[];
	
	double complexSignal[][];
	
	public FourierSpectrum(int fftOrder, int winLength, boolean preEmphasis, double dBCorrection){
		
		this.fftOrder = fftOrder;
		this.winLength = winLength; 
		this.dBCorrection = dBCorrection;
		this.preEmphasis = preEmphasis;
		
		// Hamming window of winLength points
		hammingWindow = new double[winLength];
    
		complexSignal = new double[fftOrder][2];
		fftComputer = fr.dalnonex.parole.jsnoori.util.fft.FFTFactory.newInstance(fftOrder, dBCorrection);		
		
		for(int j = 0 ; j< hammingWindow.length; j++){
			// Example: winLength 4 gives 0.08, 0.54, 1.0, 0.54.
			hammingWindow[j] = 0.54 - 0.46 * Math.cos(2 * Math.PI *j/winLength);
		} 
	}
	
	/**
	 * shortSignal needs at least winLength samples, and fftOrder must be at least winLength.
	 */
	public void compute(short shortSignal[], double pS[]){
		double realSignal[] = new double[fftOrder];
			
		// first-order difference (pre-emphasis) if asked, weighted by the window, then zero padding
		for (int i = preEmphasis ? 1 : 0; i < winLength; i++) {
			// With pre-emphasis the loop starts at 1 because each difference needs the previous
			// sample, so realSignal[0] stays 0.
			realSignal[i] = (shortSignal[i] - (preEmphasis ? shortSignal[i - 1] : 0)) * hammingWindow[i];
		}
		for (int i = winLength; i < fftOrder; i++) { 
			realSignal[i] = 0;
		}
		
		fftComputer.powerSpectrum(realSignal, pS);
	}
}
