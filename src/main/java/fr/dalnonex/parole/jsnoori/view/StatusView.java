/*
 * Draws a one-line status text on a white background. It shows the time of the region selection's
 * current x position in milliseconds, preceded by the F0 value at that time in Hz when pitch data
 * exist. Every value is read from the signal panel at paint time, and any notification from an
 * observed model triggers a repaint.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

public class StatusView extends JComponent implements Observer {

	private static final long serialVersionUID = 6641198630168390099L;
	private SignalPanel signalPanel; 

	public StatusView(SignalPanel signalPanel, SpectrogramView spectrogram){
		this.signalPanel = signalPanel;
	}

	public boolean isOpaque() {
		return true;
	}

	protected void paintComponent(Graphics graphics){
		Graphics2D g = (Graphics2D) graphics;
		int w = getWidth();
		int h = getHeight();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		int xCurrent = signalPanel.getSignal().getRegionSelection().getXCurrent();
		String f0 = "";
		AudioSignal audioSignal = signalPanel.getSignal();
		String statusText = "";
		// -1 means no current position, and then the status text stays empty.
		if (xCurrent != -1 && audioSignal.hasSignal()) {
			// Columns are converted to ms as column * samples per column / sample rate * 1000;
			// e.g. column 100 at resolution 160 and 16000 Hz gives 1000 ms.
			double x = (double) xCurrent * signalPanel.getResolution()
			/ audioSignal.getSampleRate() * 1000;
			if (audioSignal.hasPitch()) {
				int[][] pitch = audioSignal.getPitch();
				int i;
				int j = (int) (x * (audioSignal.getSampleRate() / 1000F));
				// Linear scan for the first pitch row whose sample index (column 0) reaches j,
				// stopping at the last row; the F0 of the row before it (column 1) is shown,
				// clamped to row 0.
				for (i = 0; i < pitch.length - 1 && pitch[i][0] < j; ++i);
				f0 = String.valueOf(pitch[Math.max(i - 1, 0)][1]);
				statusText += f0 + "Hz";
			}
			statusText += " " + String.valueOf((int)x) + "ms";
		}
		g.drawString(statusText, 4, 16);
	}

	public void update(Observable o, Object arg) {
		repaint();		
	}
}
