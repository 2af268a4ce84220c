/*
 * Draws a horizontal time ruler in milliseconds spanning the visualization panel's width, with
 * labelled major ticks, minor sub-ticks and the vertical line from RealTimeVisualization.
 * paintComponent turns the visible column count into a duration and passes it to paintScale.
 * paintScale picks a round tick step from the value range, the label width and the pixel width,
 * then walks from the first step at or after v_min to v_max.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class TimeBar extends RealTimeVisualization {

	private static final long serialVersionUID = 2356272892677225636L;
	public static final double EPSILON = 0.000001;

	public TimeBar(SignalPanel signalPanel) {
		super(signalPanel);
	}

	public boolean isOpaque() {
		return true;
	}

	protected void paintScale(Graphics graphics, double v_min, double v_max,
			double x_min, double x_max, int yTick, String format) {
		Graphics2D g = (Graphics2D) graphics;
		int w = getWidth();
		int h = getHeight();
		int xmin = (int) x_min;
		int xmax = (int) x_max;
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		g.drawRect(0, 0, w - 1, h - 1);
		g.setColor(Color.BLACK);
		// A (near) zero range cannot be divided into steps, so one centred tick labelled with the
		// middle value is drawn.
		if (Math.abs(v_min - v_max) < EPSILON) {
			int xTick = (xmin + xmax) / 2;
			g.drawLine(xTick, yTick, xTick, yTick + 8);
			double v = (v_min + v_max) / 2;
			g.drawString(String.valueOf(v), xTick - 8, yTick + 8 + 10);
			return;
		}

		double increment = 0;
		FontMetrics f = g.getFontMetrics();
		String u;
		// average width of a digit
		int charWidth = f.stringWidth("0123456789") / 10;
		// Scans to the first digit in the format string and uses it as a label width; e.g. "%5.0f"
		// gives 5.
		int i = 0;
		do {
			u = format.substring(i);
			++i;
		} while (u.charAt(0) < '0' || u.charAt(0) > '9');
		int nbFig = Integer.parseInt(String.valueOf(u.charAt(0)));
		// Widens the label estimate to the magnitude of the larger bound when that is bigger.
		nbFig = (int) Math.max(Math.abs(Math.log10(Math.max(Math.abs(v_min),
				Math.abs(v_max)))), nbFig);
		int width = Math.abs(xmax - xmin);
		// Value span covered by one label plus 25 px of gap, i.e. the smallest readable step.
		increment = Math.abs(v_max - v_min) * (charWidth * nbFig + 25) / width;
		// Rounds the step up to 2, 5 or 10 times a power of ten using the fraction of its log;
		// e.g. 37.5 has log 1.574, fraction 0.574 lies between log 2 and log 5, giving nc 5, nz 1,
		// step 50.
		double v = Math.log10(increment);
		int nz = (int) v;
		v -= nz;
		int nc;
		if (v < Math.log10(2)) {
			nc = 2;
		} else if (v < Math.log10(5)) {
			nc = 5;
		} else {
			nc = 1;
			++nz;
		}
		increment = nc * Math.pow(10, nz);
		// Starts at the step multiple found by truncating toward zero, then advances past v_min in
		// the direction of the scale when it is off by more than 0.01.
		v = (int) (v_min / increment) * increment;
		if (Math.abs(v_min - v) > 0.01) {
			if (v_max > v_min) {
				while (v < v_min) {
					v += increment;
				}
			} else {
				while (v > v_min) {
					v -= increment;
				}
			}
		}
		// Minor ticks per major interval: 10 for steps of 1, 5 for steps of 5, 2 for steps of 2.
		int subGrad = nc == 1 ? 10 : nc == 5 ? 5 : 2;
		do {
			String s = String.format(format, v);
			int x = (int) ((v - v_min) / (v_max - v_min) * (xmax - xmin))
			+ xmin;
			int textExtension = s.length() * charWidth;
			g.drawString(s, x - textExtension / 2, yTick + 8 + 10);
			g.drawLine(x, yTick, x, yTick + 8);

			// Minor ticks go backwards from each major tick and are drawn only above v_min, so
			// none fall before the scale start.
			for (i = 1; i < subGrad; ++i) {
				double vv = v - increment / subGrad * i;
				x = (int) ((vv - v_min) / (v_max - v_min) * (xmax - xmin))
				+ xmin;

				if (vv > v_min) {
					g.drawLine(x, yTick, x, yTick + 4);
				}
			}
			if (v_max > v_min) {
				v += increment;
			} else {
				v -= increment;
			}
		} while (((v_max > v_min) && v <= v_max + EPSILON)
				|| ((v_max < v_min) && (v >= v_max + EPSILON)));

		// v is already one step past the last major tick, so this draws the minor ticks of that
		// final interval.
		for (i = 1; i < subGrad; ++i) {
			double vv = v - increment / subGrad * i;
			int x = (int) ((vv - v_min) / (v_max - v_min) * (xmax - xmin))
			+ xmin;

			if (vv > v_min) {
				g.drawLine(x, yTick, x, yTick + 4);
			}
		}
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		int w = getWidth();
		int h = getHeight();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		g.drawRect(0, 0, w - 1, h - 1);
		// Calcul de la largeur de la timeBar (exprimée en ms)
		int widthVisPanel = signalPanel.getVisualizationPanel()
		.getWidth();
		AudioSignal audioSignal = signalPanel.getSignal();
		int sPC = signalPanel.getResolution();
		int sampleRate = (int) audioSignal.getSampleRate();
		// Duration = visible columns * samples per column / sample rate * 1000; e.g. 800 columns
		// at 160 samples per column and 16000 Hz give 8000 ms.
		double timeLength = (double) (widthVisPanel * sPC) / (double) sampleRate * 1000;
		// Maps 0..timeLength ms onto pixels 0..w-1, with ticks from the top edge and whole-number
		// labels.
		paintScale(g, 0, timeLength, 0, (double) w - 1, 0, "%5.0f");
		drawVerticalLine(g);
	}

}
