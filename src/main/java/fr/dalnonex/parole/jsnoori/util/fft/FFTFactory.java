package fr.dalnonex.parole.jsnoori.util.fft;

/** 
 * Singleton factory creating FFT implementations.
 * The native FFTW library is loaded at most once; when it cannot be
 * loaded, the pure Java implementation is used instead.
 *
 */
public class FFTFactory {
	
	private static FFTFactory instance = null;
	
	private boolean fftwLoaded  = false;
	private boolean triedToLoadFFTW  = false;
	
	private boolean useJavaOnly = false;
	
	private FFTFactory() {
		super();
	}

	/**
	 * The instance is created on the first call and reused for later calls.
	 */
	public static FFTInterface newInstance(int fftOrder, double dBCorrection) {
		if (instance == null)
			instance = new FFTFactory();
		return instance.newFFTInstance(fftOrder, dBCorrection);
	}
	
	private FFTInterface newFFTInstance(int fftOrder, double dBCorrection) {
		// Loading is attempted only once, so after a failure every later call builds the pure Java
		// FFT.
		if (!triedToLoadFFTW && !useJavaOnly) {
			try {
				// Catching UnsatisfiedLinkError is needed because a missing native library throws
				// an Error, not an Exception.
				System.loadLibrary("fftwjni");
				fftwLoaded = true;
			} catch (Exception|UnsatisfiedLinkError e) {
				// fall back to the Java implementation
			} finally{
				triedToLoadFFTW = true;
			}
		}

		FFTInterface fftInstance = null;
		System.currentTimeMillis();
		
		if (fftwLoaded) {
			fftInstance = new FFTWJNI(fftOrder, dBCorrection);
		}
		else {
			fftInstance = new FFT(fftOrder, dBCorrection);
		}
		
		return fftInstance;
	}
	
}
