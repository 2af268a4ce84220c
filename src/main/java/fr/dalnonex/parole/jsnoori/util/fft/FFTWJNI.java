/*
 * Hands power-spectrum work to native methods. The constructor asks the native side for a context
 * handle built from the FFT order and the dB correction. Each powerSpectrum call then passes that
 * handle back together with the caller's arrays.
 */
package fr.dalnonex.parole.jsnoori.util.fft;

/**
 * Java wrapper class around the native FFT_JNI library using FFTW.
 *
 */
public class FFTWJNI implements FFTInterface {

	private int fftOrder;
	private double dBCorrection;
	
	private long fftwContext;
	
	public FFTWJNI(int fftOrder, double dBCorrection) {
		super();
		this.fftOrder = fftOrder;
		this.dBCorrection = dBCorrection;
		
		this.fftwContext = initFFT(fftOrder, dBCorrection);
	}
	
	@Override
	public void powerSpectrum(double realSignal[], double powerSpec[]) {
		fftPowerSpectrum(fftwContext, realSignal, powerSpec);
	}
	
	private native long initFFT(int fftOrder, double dBCorrection);
	private native void fftPowerSpectrum(long ctxFFTW, double realSignal[], double powerSpec[]);
	
}
