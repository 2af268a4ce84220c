package fr.dalnonex.parole.jsnoori.util;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.util.fft.FFTutil;
import fr.dalnonex.parole.jsnoori.util.fft.FourierSpectrum;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;
import fr.dalnonex.parole.jsnoori.view.SpectrogramView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Computes the spectral energy of an audio signal and draws it over the
 * spectrogram.
 */
public class Energy {
	private double fmin; // lowest frequency of the energy band, in Hz
	private double fmax; // highest frequency of the energy band, in Hz
	private double dbmin; // decibel floor subtracted from each spectral value
	private double fenEner;  // the window size in MILLI-seconds...
	private int nbPtFenEner; // the window size in samples
	private int FFTOrder; // deduced from nbPtFenEner
	private int depEner; // amount to offset between successive energy hamming-windows
	private int cbas // lowest FFT bin of the energy band
    , chaut; // highest FFT bin (exclusive) of the energy band

	private SignalPanel signalPanel;
	private AudioSignal signal;

	/**
	 * Defaults: 0–8000 Hz band, 60 dB floor, 1024-point FFT. A step of zero or less is replaced by
	 * a fifth of the window in compute.
	 */
	public Energy(SignalPanel sp, AudioSignal as) {
		signalPanel = sp;
		signal = as;
		init(0.0, 8000.0, 60.0, 32.0, 1024, (int) TimeConversion
				.enEchtf(fenEner, signal) / 5);
	}

	public Energy(AudioSignal as) {
		signal = as;
		init(0.0, 8000.0, 60.0, 32.0, 1024, (int) TimeConversion
				.enEchtf(fenEner, signal) / 5);
	}

	public Energy(AudioSignal as, double fenEner) {
		signal = as;
		init(0.0, 8000.0, 60.0, fenEner, 1024, (int) TimeConversion.enEchtf(
				fenEner, signal) / 5);
	}

	public void draw(Graphics2D g, int firstSample, int lastSample,
			int widthGraph) {
		// the panel may hold another signal since this was built (File > Open)
		signal = signalPanel.getSignal();
		int nbSamples = lastSample - firstSample + 1;
		SpectrogramView spectro = signalPanel.getSpectrogram();
		int w = spectro.getWidth();
		int h = spectro.getHeight();
		// window offset follows the display resolution
		depEner = (nbSamples / widthGraph) * 2;
		// compute uses the step set just above: twice the samples per pixel, e.g. 16000 samples
		// over 800 px gives 40. Fewer samples than pixels gives 0, and compute falls back to
		// window/5.
		double t[] = compute(firstSample, lastSample);
		if (t==null){
			return;
		}
		// Energies are scaled so that 37 reaches the top of the panel; larger values draw above
		// it.
		double dyna = 37.; // dynamic range
		g.setColor(Color.GREEN);
		g.setStroke(new BasicStroke(3));
		for (int i = 0; i < t.length-1; i++) {
			// centre sample of the i-th analysis window
			int s0 = firstSample + i * depEner + nbPtFenEner / 2;
			// centre sample of the next analysis window
			int s1 = firstSample + (i + 1) * depEner + nbPtFenEner / 2;
			int p0 = Math.round(s0 / signalPanel.getResolution());
			int p1 = Math.round(s1 / signalPanel.getResolution());
			int[] y = new int[2];
			for (int j = 0; j < 2; j++) {
				y[j] = h - (int) Math.round((t[i + j]) / dyna * h);
			}
			g.drawLine(p0, y[0], p1, y[1]);
		}
	}

	public void init(double fMin, double fMax, double dbMin, double fEn, int fftOrder,
			int depEner) {
		fmin = fMin;
		fmax = fMax;
		dbmin = dbMin;
		fenEner = fEn;
		FFTOrder = fftOrder;
		this.depEner = depEner;
	}

	/** compute the energy in the spectral domain */
	public double[] compute(int sampleStart, int sampleEnd) {
		// A floor at or near zero is reset to 60 dB.
		if (dbmin < 0.00000000001)
			dbmin = 60.;
		dbmin = Math.max(dbmin, 0.);

		nbPtFenEner = (int) TimeConversion.enEchtf(fenEner, signal);
		// The FFT order is the smallest of 256, 512, 1024 and 2048 that holds the window. Longer
		// windows are cut to 2048 samples and fenEner is updated to match.
		if (nbPtFenEner > 2048) {
			FFTOrder = 2048;
			nbPtFenEner = 2048;
			fenEner = TimeConversion.enMillif(2048, signal);
		} else if (nbPtFenEner > 1024)
			FFTOrder = 2048;
		else if (nbPtFenEner > 512)
			FFTOrder = 1024;
		else if (nbPtFenEner > 256)
			FFTOrder = 512;
		else
			FFTOrder = 256;
		// Band edges become bins: 8000 Hz at 16000 Hz with order 512 gives bin 256, i.e.
		// FFTOrder/2, where the band stops at lower sample rates.
		cbas = (int) Math.round(fmin / signal.getSampleRate() * FFTOrder);
		chaut = Math.min((int) Math.round(fmax / signal.getSampleRate() * FFTOrder), FFTOrder / 2);
		int dx = chaut - cbas;

		if (depEner <= 0){
			depEner = nbPtFenEner / 5;
		}

		int nbSamples = sampleEnd - sampleStart + 1;
		int nb;
		if (nbSamples < nbPtFenEner) {
			nb = 0;
		} else {
			// e.g. 16000 samples, 512-sample window, step 102: (15488 / 102) + 1 = 152 windows.
			nb = ((nbSamples - nbPtFenEner) / depEner) + 1;
		}
		if (nb > 0) {
			double[] ener = new double[nb];
			FourierSpectrum spectra = new FourierSpectrum(FFTOrder,
					nbPtFenEner, true /* hamming */, FFTutil
							.dBCorrection(FFTOrder, nbPtFenEner));
			for (int i = 0; i < nb; i++) {
				double[] oneSpectrum = new double[FFTOrder / 2];
				// the 2nd function parameter is the number of samples on
				// which the spectrum is based
				short[] s = signal.getSamples(Math.max(sampleStart + i * depEner, 0), nbPtFenEner);
				spectra.compute(s, oneSpectrum);
				ener[i] = 0.0;
				for (int c = cbas; c < chaut; c++) {
					// Only dB above the floor counts; the sum is then averaged over the band's
					// bins.
					ener[i] += Math.max((oneSpectrum[c] - dbmin), 0.0);
				}
				ener[i] /= dx;
			}
			return ener;
		}
		// null when the span is shorter than one window; draw returns early on it.
		return null;
	}
}
