package fr.dalnonex.parole.jsnoori.util.fft;

/**
 * Pure Java FFT, used by {@link FFTFactory} when the native FFTW library cannot be loaded.
 * It gives the same power spectrum as {@link FFTWJNI}: fftOrder/2 values in dB.
 */
public class FFT implements FFTInterface {

	private int fftOrder;
	private double dBCorrection;

	private double[] cosTable;
	private double[] sinTable;
	private double[] re;
	private double[] im;

	/**
	 * @param fftOrder a power of two
	 * @param dBCorrection added to every dB value, see {@link FFTutil#dBCorrection(int, int)}
	 */
	public FFT(int fftOrder, double dBCorrection) {
		this.fftOrder = fftOrder;
		this.dBCorrection = dBCorrection;
		cosTable = new double[fftOrder / 2];
		sinTable = new double[fftOrder / 2];
		for (int i = 0; i < fftOrder / 2; i++) {
			cosTable[i] = Math.cos(2 * Math.PI * i / fftOrder);
			sinTable[i] = Math.sin(2 * Math.PI * i / fftOrder);
		}
		re = new double[fftOrder];
		im = new double[fftOrder];
	}

	/**
	 * Bin k of powerSpec receives 10*log10(re²+im²) + dBCorrection, for k below fftOrder/2 and
	 * below the array length. A power under 1 counts as 1 (0 dB), so silence stays finite.
	 */
	@Override
	public synchronized void powerSpectrum(double[] realSignal, double[] powerSpec) {
		for (int i = 0; i < fftOrder; i++) {
			re[i] = realSignal[i];
			im[i] = 0;
		}
		transform();
		int n = Math.min(powerSpec.length, fftOrder / 2);
		for (int k = 0; k < n; k++) {
			double power = re[k] * re[k] + im[k] * im[k];
			powerSpec[k] = 10 * Math.log10(Math.max(power, 1.0)) + dBCorrection;
		}
	}

	/**
	 * In-place iterative radix-2 transform of re/im.
	 */
	private void transform() {
		// bit-reversal permutation
		for (int i = 1, j = 0; i < fftOrder; i++) {
			int bit = fftOrder >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j ^= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= fftOrder; len <<= 1) {
			int step = fftOrder / len;
			for (int i = 0; i < fftOrder; i += len) {
				for (int k = 0; k < len / 2; k++) {
					double wr = cosTable[k * step];
					double wi = -sinTable[k * step];
					int a = i + k, b = a + len / 2;
					double xr = re[b] * wr - im[b] * wi;
					double xi = re[b] * wi + im[b] * wr;
					re[b] = re[a] - xr;
					im[b] = im[a] - xi;
					re[a] += xr;
					im[a] += xi;
				}
			}
		}
	}
}
