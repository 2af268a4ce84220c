/*
 * Turns mouse events on a signal panel into a pixel range on the signal's region selection, and
 * ignores every event unless that selection is in selecting mode. A press anchors the origin, and
 * each drag and the release move the free end through updateZoomArea, which swaps the ends when
 * they cross and clamps both to the signal. Moves and entries track the pointer x, an exit sets it
 * to -1, and a click, which Swing fires after a release without movement, clears both ends to -1.
 */
package fr.dalnonex.parole.jsnoori.controller.highlight;

import fr.dalnonex.parole.jsnoori.model.highlight.RegionSelection;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;
import fr.dalnonex.parole.jsnoori.view.SpectrogramLegend;
import fr.dalnonex.parole.jsnoori.view.WaveformLegend;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

public class RegionSelectionController implements MouseInputListener{

	/**
	 * The selection is fetched from the panel's current signal on every event rather than kept
	 * here, so a signal swapped into the panel is picked up at once.
	 */
	private SignalPanel signalPanel;
	
	public RegionSelectionController(SignalPanel signalPanel){
		super();
		this.signalPanel = signalPanel;
	}
	
	/**
	 * Over a legend the x is shifted left by the legend's width, so for a 60-pixel legend an x of
	 * 45 gives -15; any negative result becomes 0.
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
		RegionSelection regionSelection = signalPanel.getSignal().getRegionSelection();
		if(!regionSelection.isSelecting())
			return;
		
		updateZoomArea(e);		
	}

	/**
	 * {@inheritDoc}
	 */ 
	public void mouseClicked(MouseEvent e) {
		RegionSelection regionSelection = signalPanel.getSignal().getRegionSelection();
		if(!regionSelection.isSelecting())
			return;
		regionSelection.setXOrig(-1);
		regionSelection.setXEnd(-1);
		regionSelection.setReversed(false);
	}

	
	/**
	 * update the zone limits
	 *
	 * @param e
	 */
	private void updateZoomArea(MouseEvent e) {
		RegionSelection regionSelection = signalPanel.getSignal().getRegionSelection();
		// The reversed flag records which stored end the pointer holds; after the ends cross, the
		// pointer owns the origin. From orig 100 and end 120, a drag to 80 swaps to orig 80, end
		// 100 with reversed set, and a later drag to 130 sets orig 130, then swaps back to
		// 100..130 unreversed.
		if(regionSelection.isReversed())
			regionSelection.setXOrig( getXRelative(e));
		else
			regionSelection.setXEnd( getXRelative(e));
		
		if (regionSelection.getXEnd() < regionSelection.getXOrig()) {
			int tmp = regionSelection.getXEnd();
			regionSelection.setXEnd(regionSelection.getXOrig());
			regionSelection.setXOrig(tmp);
			regionSelection.setReversed(!regionSelection.isReversed());
		}

		// Neither end is left negative, so an unset -1 end becomes 0 here, nor past the pixel of
		// the signal's last sample, where the view goes on blank.
		if (regionSelection.getXOrig() < 0)
			regionSelection.setXOrig(0);
		if (regionSelection.getXEnd() < 0)
			regionSelection.setXEnd(0);
		// Integer division maps the last sample to its pixel column: 1001 samples at resolution 10
		// give 100.
		int last = (signalPanel.getSignal().getLength() - 1) / signalPanel.getResolution();
		if (regionSelection.getXOrig() > last)
			regionSelection.setXOrig(last);
		if (regionSelection.getXEnd() > last)
			regionSelection.setXEnd(last);
	}


	/**
	 * {@inheritDoc}
	 */
	public void mouseEntered(MouseEvent e) {
		RegionSelection regionSelection = signalPanel.getSignal().getRegionSelection();
		if(!regionSelection.isSelecting())
			return;
		regionSelection.setXCurrent(getXRelative(e));
		
	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseExited(MouseEvent e) {
		RegionSelection regionSelection = signalPanel.getSignal().getRegionSelection();
		if(!regionSelection.isSelecting())
			return;
		regionSelection.setXCurrent(-1);
		
	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseMoved(MouseEvent e) {
		RegionSelection regionSelection = signalPanel.getSignal().getRegionSelection();
		if(!regionSelection.isSelecting())
			return;
		regionSelection.setXCurrent(getXRelative(e));
		
	}

	/**
	 * {@inheritDoc}
	 */
	public void mousePressed(MouseEvent e) {
		RegionSelection regionSelection = signalPanel.getSignal().getRegionSelection();
		if(!regionSelection.isSelecting())
			return;
		// Press anchors the start; drag and release set the other end, which is not reversed yet.
		regionSelection.setXOrig( getXRelative(e));
		regionSelection.setReversed(false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseReleased(MouseEvent e) {
		RegionSelection regionSelection = signalPanel.getSignal().getRegionSelection();
		if(!regionSelection.isSelecting())
			return;
		updateZoomArea(e);
		
	}

	

}
