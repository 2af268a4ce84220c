package fr.dalnonex.parole.jsnoori.util.fft;

// SKELETON
public class FFT implements FFTInterface {
	public FFT(int fftOrder, double dBCorrection) {}
	public void powerSpectrum(double[] realSignal, double[] powerSpec) { throw new UnsupportedOperationException(); }
}
