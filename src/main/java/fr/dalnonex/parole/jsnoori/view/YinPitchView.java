/*
 * Plots pitch values as 5 by 5 red squares over an area sized like the panel's spectrogram. draw
 * takes its column range from the clip rectangle if one is set, converts it to samples at the
 * panel resolution and fetches PitchScreen data for that range from the PitchComputer. Each
 * value's sample position sets its column, shifted right by a fixed time offset, and its frequency
 * sets its height on a 0 to 500 Hz axis.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.screen.PitchScreen;
import fr.dalnonex.parole.jsnoori.model.screen.computer.PitchComputer;
import fr.dalnonex.parole.jsnoori.model.speech.pitch.YinPitchModel;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class YinPitchView extends RealTimeVisualization {

	private SignalPanel signalPanel;
	private AudioSignal signal;
	private PitchComputer pitchComputerYin;
	
	public YinPitchView(SignalPanel signalPanel, AudioSignal audioSignal, PitchComputer pitchComputerYin) {
		super(signalPanel);
		this.signalPanel = signalPanel;
		this.signal = audioSignal;
		this.pitchComputerYin = pitchComputerYin;
	}
	
	public void draw(Graphics2D g) {
		
		SpectrogramView spectro = signalPanel.getSpectrogram();
		int w = spectro.getWidth();
		int h = spectro.getHeight();
		int firstCol = 0;
		int lastCol = w - 1;
		// A clipRectX of -1 means no clip, so the full spectrogram width is drawn.
		if (clipRectX != -1) {
			firstCol = clipRectX;
			lastCol = firstCol + clipRectWidth - 1;
		}
		int uiResolution = signalPanel.getResolution();
		int firstSample = firstCol * uiResolution;
		int lastSample = lastCol * uiResolution;
		
		// Pitch frequency axis ranges from 0 to 500 Hz.
		double ratioFreq = h / 500.0;
		AudioSignal audioSignal = signalPanel.getSignal();
		
		// test
		final double TAU = 0.0;
		final double CRITERE_N = 0.2;
		YinPitchModel yinPitchModel = new YinPitchModel(TAU, CRITERE_N, audioSignal);
		double pitch = 0;
		yinPitchModel.getYinBuffer();
		double[] dd = new double[audioSignal.getLength()];
		for (int k=0; k<dd.length; k++){
			dd[k] = audioSignal.getSignal()[k];
		}
		// fin
		
		ArrayList<PitchScreen> screens = pitchComputerYin.getScreens(firstSample, lastSample);
		g.setColor(Color.RED);
		for (PitchScreen screen : screens) {
			int[] data = screen.getData();
			for (int i = 0; i < data.length; i++) {
				System.out.println(" Size of data\t\t" + data.length + " computer " + i);
				// Sample of value i: with a screen resolution of 160 and a first sample of 1000, i
				// = 3 gives 1480, which is column 74 at 20 samples per column.
				long sample = i*screen.getResolution() + screen.getFirstSample();
				int x = (int) sample/uiResolution;
				x += TimeConversion.enEchtf(32.0, audioSignal)/(2*signalPanel.getResolution()); // FFT len /2
				System.out.println("x\t:" + x);
				int f0 = data[i];
				int y = (int) (h-ratioFreq*f0);
				// Zero or negative pitch is pinned two rows above the bottom; values above 500 Hz
				// give negative rows.
				if (f0 <= 0) {
					y = h-2;
				}
				g.fillRect(x, y, 5, 5);
			}
		}
	}
}
