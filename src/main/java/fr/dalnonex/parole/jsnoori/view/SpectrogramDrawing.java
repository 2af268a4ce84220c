package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.Constants;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.speech.Spectrogram;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * Draws a gray-level spectrogram column by column into an image.
 */
public class SpectrogramDrawing {

	// Display window length in seconds: winLength = (int)(DISPLAY_WIN_LENGTH * sampleRate)
	public static final double DISPLAY_WIN_LENGTH = 0.004;
	/**
	 * The first column the next drawSpectro call computes; columns to its left are left as already
	 * drawn in the image.
	 */
	private int lastColumn;
	private SignalPanel signalPanel;
	private Spectrogram spectro;
	private int fftOrder;
	private int winLength;

	public SpectrogramDrawing(SignalPanel signalPanel) {
		this.signalPanel = signalPanel;
		lastColumn = 0;
	}

	public void reset() {
		fftOrder =  Constants.FFT_ORDER;
		// For example, a 16000 Hz signal gives a window of 0.004 * 16000 = 64 samples.
		winLength = (int)(DISPLAY_WIN_LENGTH * signalPanel.getSignal().getSampleRate());
	}

	public void setLastColumn(int lastColumn) {
		this.lastColumn = lastColumn;
	}


	public void drawSpectro(AudioSignal audioSignal, BufferedImage graph, Graphics2D graphics, int width, int height) {
		// Recomputed on every draw so that a change of signal or sample rate is taken into
		// account.
		reset();

		if (0 == audioSignal.getLength()) {
			return ;
		}
		spectro = new Spectrogram(audioSignal, fftOrder, winLength);
		int signalLen       = audioSignal.getLength();
		int samplesPerColumn = signalPanel.getResolution();
		int maxColumn       = signalLen / samplesPerColumn;

		// Let's be sure we have to compute at least a valid column
		int colEndValid     = maxColumn;
		if (colEndValid >= width) colEndValid = width - 1;

		// Continue to decrement colEndValid until a viable column is reached
		while ((colEndValid * samplesPerColumn + winLength) > signalLen) colEndValid--;

		// Retrieve picture contents

		WritableRaster raster = graph.getRaster();

		if (lastColumn <= 0) lastColumn = 0;

		int base = lastColumn * samplesPerColumn;
		for (int c = lastColumn; c <= colEndValid; c++) {
			int[] pixels = new int[fftOrder / 2 * 3]; 
			// Compute power spectre at this sample			
			double[] powerSpectre = spectro.computeSpectrum(base, fftOrder / 2 + 1);

			// Fill pixels array
			for (int i = 0; i < fftOrder/2; i++) {
				// normalisation
				int gray;
				// Power of 60 or less is white and 97 or more is black, with a linear scale
				// between. For example, 78.5 is truncated to 78, and 1 - 18/37 gives gray 130.
				if (powerSpectre[i] <= 60) {
					// lightest color
					gray = 255;
				}else {
					if (powerSpectre[i] >= 97) {
						// darkest color
						gray = 0;
					} else {
						gray = (int)powerSpectre[i];
						double amplitudeGray = (double)97 - (double)60;
						// potentiel value [0-255] (Gray square color)
						double allColorsPotentiel = (1d - ((double)gray - 60d) /amplitudeGray);
						gray = (int)( allColorsPotentiel * 255d);
					}
				}
				// Low frequencies at the bottom of the image
				pixels[3 * (fftOrder / 2 - 1 - i) + 0 ] = gray;
				pixels[3 * (fftOrder / 2 - 1 - i) + 1 ] = gray;
				pixels[3 * (fftOrder / 2 - 1 - i) + 2 ] = gray;
			}

			// setPixels(x, y, width, height, pixels)
			raster.setPixels(c, 0, 1, fftOrder / 2, pixels);

			// Compute next beginning point
			base += samplesPerColumn;
		}

		// next computation will be done beyond last valid column
		lastColumn = colEndValid;
	}

}
