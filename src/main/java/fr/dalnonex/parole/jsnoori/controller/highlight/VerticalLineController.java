/*
 * Keeps the signal panel's vertical line under the mouse: every move, drag, entry, press, release
 * and click stores the pointer x as the current x, while an exit leaves it unchanged. Press,
 * release and a left click clear the fixed x to -1, and a middle or right click fixes it at the
 * pointer.
 */
package fr.dalnonex.parole.jsnoori.controller.highlight;

import fr.dalnonex.parole.jsnoori.model.highlight.VerticalLine;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;
import fr.dalnonex.parole.jsnoori.view.SpectrogramLegend;
import fr.dalnonex.parole.jsnoori.view.WaveformLegend;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public class VerticalLineController implements MouseInputListener {

	private SignalPanel signalPanel;

	public VerticalLineController(SignalPanel signalPanel) {
		super();
		this.signalPanel = signalPanel;
	}

	/**
	 * Over a legend the x drops by the legend's width, and any negative result is clamped to 0.
	 */
	private int getXRelative(MouseEvent e) {
		int x = 0;
		if(e.getComponent()instanceof SpectrogramLegend || e.getComponent()instanceof WaveformLegend)
			x = e.getX()-e.getComponent().getWidth();
		else
			x = e.getX();

		if (x < 0)
			x = 0;
		return x;
	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseDragged(MouseEvent e) {
		updateZoomArea(e);		
	}

	/**
	 * {@inheritDoc}
	 */ 
	public void mouseClicked(MouseEvent e) {  
		// A click arrives after the release, so a fixed x set here by the middle or right button
		// survives the release's reset, while a left click clears it.
		if (SwingUtilities.isLeftMouseButton(e)){
			updateZoomArea(e);
			VerticalLine verticalLine = signalPanel.getVerticalLine();
			verticalLine.setXCurrentFixed(-1);
		}
		else if (SwingUtilities.isMiddleMouseButton(e)) {
			VerticalLine verticalLine = signalPanel.getVerticalLine();
			updateZoomArea(e);
			verticalLine.setXCurrentFixed(getXRelative(e));
		}
		else if(SwingUtilities.isRightMouseButton(e)){
			VerticalLine verticalLine = signalPanel.getVerticalLine();	
			updateZoomArea(e);
			verticalLine.setXCurrentFixed(getXRelative(e));
		}


	}


	/**
	 * update the zone limits
	 *
	 * @param e
	 */
	private void updateZoomArea(MouseEvent e) {
		VerticalLine verticalLine = signalPanel.getVerticalLine();
		verticalLine.setXCurrent(getXRelative(e));
	}


	/**
	 * {@inheritDoc}
	 */
	public void mouseEntered(MouseEvent e) {
		updateZoomArea(e);
	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseMoved(MouseEvent e) {
		updateZoomArea(e);
	}

	/**
	 * {@inheritDoc}
	 */
	public void mousePressed(MouseEvent e) {
		int newX = -1;
		VerticalLine verticalLine = signalPanel.getVerticalLine();
		verticalLine.setXCurrentFixed(newX);
		updateZoomArea(e);

	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseReleased(MouseEvent e) {
		int newX = -1;
		VerticalLine verticalLine = signalPanel.getVerticalLine();
		verticalLine.setXCurrentFixed(newX);
		updateZoomArea(e);		
	}

}
