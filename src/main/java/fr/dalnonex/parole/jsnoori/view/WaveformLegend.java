/*
 * Paints the amplitude scale beside the waveform: a border, a long tick at mid-height and short
 * ticks at the quarters, with the max label at the top, 0 at the middle and the min label at the
 * bottom. min and max start from the signal's sample range and are replaced through setMin and
 * setMax, each of which repaints.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

public class WaveformLegend extends JComponent implements Observer {
	private static final long serialVersionUID = -5662864801070478058L;
	AudioSignal audioSignal;
	int max;
	int min;

	public WaveformLegend(AudioSignal audioSignal) {
		this.audioSignal = audioSignal;
		min = audioSignal.getMinSample();
		max = audioSignal.getMaxSample();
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
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);

		drawLeftLegend(g);
	}

	private void drawLeftLegend(Graphics2D g) {
		int h = this.getHeight(), w = this.getWidth();
		FontMetrics metrics = g.getFontMetrics(g.getFont());
		int textHeight = metrics.getHeight();
		// If fewer than four text lines fit, only the border is drawn: a height of 50 with
		// 15-pixel text gives 3.
		boolean reducedLegend = h / textHeight < 4;
		g.setStroke(new BasicStroke(1.0f));
		g.setColor(java.awt.Color.BLACK);
		g.drawRect(0, 0, w - 1, h - 1);
		if (reducedLegend) {
			return;
		}
		int y = h / 2;
		g.drawLine(w - 8, y, w, y);
		y = (int) (h / 4.f * 1.f);
		g.drawLine(w - 4, y, w, y);
		y = (int) (h / 4.f * 3.f);
		g.drawLine(w - 4, y, w, y);

		// Labels start 51 pixels left of the right edge; the max baseline is 12 pixels down and
		// the min baseline 2 above the bottom.
		g.drawString(" " + max, w - 51, 12);
		g.drawString("0", w - 10, h / 2 - 2);
		g.drawString("" + min, w - 51, h - 2);
	}

	public void setMin(int min) {
		this.min = min;
		repaint();
	}

	public void setMax(int max) {
		this.max = max;
		repaint();
	}

	@Override
	public void update(Observable o, Object arg) {
		repaint();
	}
}
