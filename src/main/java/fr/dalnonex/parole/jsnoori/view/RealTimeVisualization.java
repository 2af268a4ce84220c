/*
 * Provides a component that observes a signal through a SignalPanel and draws overlays for it.
 * update() compares the signal length with the last one seen, raises signalHasChanged when it
 * differs, and always repaints. paintComponent records the current clip rectangle. The drawing
 * helpers paint the selected region in XOR mode and draw a vertical cursor line, reading positions
 * from the panel's RegionSelection and vertical line.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.highlight.RegionSelection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

public class RealTimeVisualization extends JComponent implements Observer {

	private static final long serialVersionUID = -7923102834641785677L;

	protected SignalPanel signalPanel;
	/**
	 * Holds the panel resolution captured when the component is constructed.
	 */
	protected int oldSamplesPerColumn;

	/**
	 * A value of -1 in both clip fields means no clip rectangle has been recorded yet.
	 */
	protected int clipRectX;
	protected int clipRectWidth;
	protected boolean signalHasChanged;

	/**
	 * Starts at -1 so that the first update with any real length counts as a change.
	 */
	protected int oldLength;

	public RealTimeVisualization(SignalPanel signalPanel) {
		this.signalPanel = signalPanel;
		this.oldSamplesPerColumn = signalPanel.getResolution();

		this.clipRectX = -1;
		this.clipRectWidth = -1;

		this.oldLength = -1;
	}

	/**
	 * Clears the recorded clip so that the next paint records it afresh.
	 */
	public void reset(AudioSignal audioSignal) {
		this.clipRectX = -1;
		this.clipRectWidth = -1;
	}

	protected void paintComponent(Graphics2D g) {
		Rectangle clipRect = g.getClipBounds();
		// The integer fields are compared with the clip's double coordinates. For example, a clip
		// at x 120 with width 300 is stored as 120 and 300, and the next paint with the same
		// bounds leaves them alone.
		if (this.clipRectX == -1
				|| this.clipRectX != clipRect.getX()
				|| this.clipRectWidth != clipRect.getWidth()) {

			this.clipRectX = (int) clipRect.getX();
			this.clipRectWidth = (int) clipRect.getWidth();
		}

	}

	protected void drawSelectedRegion(Graphics2D g) {
		RegionSelection regionSelection = this.signalPanel.getSignal()
				.getRegionSelection();
		int xOrig = regionSelection.getXOrig();
		int xEnd = regionSelection.getXEnd();

		// An end at -1 means there is no selection, so nothing is drawn.
		if (xOrig == -1 || xEnd == -1) {
			return;
		}

		g.setColor(Color.BLACK);
		// XOR mode against white inverts the covered pixels, so drawing the same rectangle again
		// restores them. setPaintMode then returns the graphics to normal drawing for later calls.
		// When xEnd is below xOrig, the width is negative and fillRect draws nothing.
		g.setXORMode(Color.WHITE);
		g.fillRect(xOrig, 0, xEnd - xOrig, this.getHeight());
		g.setPaintMode();
	}

	protected void drawVerticalLine(Graphics2D g) {
		// With no fixed position (-1), a translucent line (alpha 63 of 255) follows the moving
		// position. Otherwise an opaque black line marks the fixed one.
		if (this.signalPanel.getVerticalLine().getXCurrentFixed() == -1) {
			int xCurrent = this.signalPanel.getVerticalLine().getXCurrent();
			g.setColor(new Color(0, 0, 0, 63));
			g.drawLine(xCurrent, 0, xCurrent, this.getHeight());
		} else {
			int xCurrentFixe = this.signalPanel.getVerticalLine().getXCurrentFixed();
			g.setColor(new Color(0, 0, 0, 63));
			g.setColor(Color.BLACK);

			g.drawLine(xCurrentFixe, 0, xCurrentFixe, this.getHeight());
		}
	}

	@Override
	public void update(Observable o, Object arg) {

		int currentLength = this.signalPanel.getSignal().getLength();
		// Only a change in length sets the flag, and the flag is never cleared here. The repaint
		// happens on every notification.
		if (currentLength != this.oldLength) {
			this.signalHasChanged = true;
			this.oldLength = currentLength;
		}

		repaint();
	}
}
