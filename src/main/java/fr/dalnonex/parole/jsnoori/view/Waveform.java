/*
 * Renders the panel's audio signal as a min/max waveform between one-pixel top and bottom borders,
 * then draws pitch marks, the selected region and a vertical line over it. paintComponent calls
 * drawSignal, which rebuilds an offscreen image from per-column screens supplied by the
 * WaveformComputer, sets the legend's range from the loudest column and draws one vertical stroke
 * per column. The image is then copied in at row 1. Mouse input goes to a region-selection
 * controller and a vertical-line controller, both bound to the same SignalPanel whose signal and
 * resolution each paint reads.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.controller.highlight.RegionSelectionController;
import fr.dalnonex.parole.jsnoori.controller.highlight.VerticalLineController;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.screen.WaveformScreen;
import fr.dalnonex.parole.jsnoori.model.screen.computer.WaveformComputer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Observer;

public class Waveform extends RealTimeVisualization implements Observer {
	private static final long serialVersionUID = 9198123203812874403L;

	/**
	 * Offscreen waveform image, rebuilt on every paint that has a signal, two rows shorter than
	 * the component so it fits between the borders.
	 */
	private BufferedImage graph;
	private WaveformComputer computer;
	private SignalPanel signalPanel;

	public Waveform(SignalPanel signalPanel, WaveformComputer computer) {
		super(signalPanel);
		this.signalPanel = signalPanel;
		this.computer = computer;

		// Each controller is added as both mouse and motion listener so it receives presses as
		// well as drags.
		RegionSelectionController regionSelectionController = new RegionSelectionController(
				signalPanel);
		this.addMouseListener(regionSelectionController);
		this.addMouseMotionListener(regionSelectionController);

		VerticalLineController verticalLineController = new VerticalLineController(
				signalPanel);
		this.addMouseListener(verticalLineController);
		this.addMouseMotionListener(verticalLineController);

		reset();
	}

	public void reset() {
		signalHasChanged = true;
	}

	@Override
	public boolean isOpaque() {
		return true;
	}

	@Override
	protected void paintComponent(Graphics og) {
		int w, h;
		Graphics2D g = (Graphics2D) og;
		w = this.getWidth();
		h = this.getHeight();
		// Below 5 rows there is no room for the image at row 1 between the border lines at rows 0
		// and h-1.
		if (w <= 0 || h <= 4)
			return;
		int origX = 0;
		int origY = 1;
		int maxX = w - 1;
		int maxY = h - 2;
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		Stroke stroke = new BasicStroke(1.0f);
		g.setStroke(stroke);
		g.drawLine(0, 0, w - 1, 0);
		g.drawLine(0, h - 1, w - 1, h - 1);
		AudioSignal audioSignal = signalPanel.getSignal();
		if (audioSignal.hasSignal()) {
			drawSignal(g, origX, origY, maxX, maxY);
			g.drawImage(graph, origX, origY, this);
			if (audioSignal.hasPitchMarks()) {
				int[] pitchMarks = audioSignal.getPitchMarks();
				// Maps a sample index to a pixel column: width 800 over 16000 samples gives 0.05,
				// so a mark at 4000 lands at x = 200.
				double ratio = (double) w / (double) audioSignal.getLength();
				for (int pitchMark : pitchMarks) {
					// The sign picks the colour and the absolute value the position; a zero mark
					// is green at x = 0.
					if (pitchMark > 0) {
						g.setColor(Color.BLUE);
					} else {
						g.setColor(Color.GREEN);
					}
					int x = (int) (ratio * Math.abs(pitchMark));
					g.drawLine(x, 0, x, h / 3);
				}
			}
		}
		// Drawn last and outside the signal check, so the selection and cursor sit on top and show
		// even with no signal.
		drawSelectedRegion(g);
		drawVerticalLine(g);
	}

	private void drawSignal(Graphics2D gOld, int origX, int origY, int maxX,
			int maxY) {
		int w = this.getWidth();
		int h = this.getHeight() - 2;

		AudioSignal audioSignal = signalPanel.getSignal();
		if (!audioSignal.hasSignal() || audioSignal.getLength() == 0) {
			return;
		}

		graph = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D newG = graph.createGraphics();
		// create a graphics reference to the data
		newG.setColor(Color.WHITE);
		newG.fillRect(0, 0, w, h);
		newG.drawImage(graph, null, 0, 0);

		Graphics2D g = graph.createGraphics();
		// create a graphics reference to the data
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);

		int middleY = h / 2;

		int sl = audioSignal.getLength();
		int sPC = signalPanel.getResolution();
		// Integer division drops a trailing partial column: 16010 samples at 20 per column give
		// 800 columns.
		final int colMax = sl / sPC;

		Stroke stroke = new BasicStroke(1.0f);
		g.setStroke(stroke);
		g.setColor(Color.RED);

		int firstCol = 0;
		int lastCol = colMax - 1;

		// Two points per column, min then max, so the polyline draws a vertical stroke in each
		// column joined to the next.
		int[] xPoints = new int[(lastCol - firstCol + 1) * 2];
		int[] yPoints = new int[(lastCol - firstCol + 1) * 2];

		// draws the signal		
		int uiResolution = signalPanel.getResolution();
		int firstSample = firstCol * uiResolution;
		int lastSample = lastCol * uiResolution;
		ArrayList<WaveformScreen> screens = computer.getScreens(firstSample, lastSample);

		// Columns that no screen covers stay on the centre line and draw flat.
		for (int i = firstCol; i <= lastCol; i++) {
			xPoints[2 * i] = i;
			xPoints[2 * i + 1] = i;
			yPoints[2 * i] = middleY;
			yPoints[2 * i + 1] = middleY;
		}
		
		// calcul de amplitudeY
		int amplitudeY = 0;
		int maxSample = 0;
		// First pass: the largest absolute min or max among the view columns, times 2.2, taken
		// over all screens; a peak of 1000 gives an amplitudeY of 2200.
		for (WaveformScreen screen : screens) {
			if (screen == null) {
				continue;
			}
			int[][] data = screen.getData();
			long screenFstCol = screen.getFirstColumn();
			// Only columns both in view and already computed by the screen, from its first column
			// up to its current one; i is the offset into its data.
			long fstColToDraw = Math.max(firstCol, screenFstCol);
			long lstColToDraw = Math.min(lastCol, screen.getCurrentColumn());

			int ampY = 0;
			for (long col = fstColToDraw; col <= lstColToDraw; col++) {
				int i = (int) (col - screenFstCol);
				int vmin = Math.abs(data[i][0]);
				int vmax = Math.abs(data[i][1]);
				ampY = ampY < Math.max(vmin, vmax) ? Math.max(vmin, vmax) : ampY;
			}
			ampY = (int) (ampY*2.2);
			amplitudeY = amplitudeY < ampY ? ampY : amplitudeY;
		}
		
		// For signed signals the legend shows about half the span on each side: 2200 gives ±1099.
		// Unsigned signals keep the full span, from 0 up.
		if (audioSignal.isSigned()) {
			maxSample = amplitudeY/2 - 1;
		} else {
			maxSample = amplitudeY;
		}
		signalPanel.getWaveformLegend().setMin(audioSignal.isSigned() ? -maxSample : 0);
		signalPanel.getWaveformLegend().setMax(maxSample);
		
		// Second pass turns each column's min and max into pixel rows using the scale fixed above.
		for (WaveformScreen screen : screens) {
			if (screen == null) {
				continue;
			}
			int[][] data = screen.getData();
			long screenFstCol = screen.getFirstColumn();
			long fstColToDraw = Math.max(firstCol, screenFstCol);
			long lstColToDraw = Math.min(lastCol, screen.getCurrentColumn());

			for (long col = fstColToDraw; col <= lstColToDraw; col++) {
				int i = (int) (col - screenFstCol);
				int vmin = data[i][0];
				int vmax = data[i][1];
				// Row = (maxSample - v) / amplitudeY * h + 1: with maxSample 1099, amplitudeY 2200
				// and h 200, v = 0 gives row 100 and v = 1000 gives row 10.
				float ratioYMin = (maxSample - (float) vmin) / amplitudeY;
				int yMin = (int) (ratioYMin * h) + 1;
				float ratioYMax = (maxSample - (float) vmax) / amplitudeY;
				int yMax = (int) (ratioYMax * h) + 1;
				yPoints[2 * (int) col] = yMin;
				yPoints[2 * (int) col + 1] = yMax;
			}
		}
		
		g.drawPolyline(xPoints, yPoints, (lastCol - firstCol + 1) * 2);
	}
}
