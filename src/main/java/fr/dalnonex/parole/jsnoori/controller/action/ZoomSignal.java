package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JViewport;

/**
 * An action used to zoom the signal
 * depending on the current region selection.
 * it computes the zoom level needed by comparing
 * the axe X bounds of the region selection
 * (converted into its real frame position)
 * and the axe X physical bounds of what is displayed
 * in the VisualizationPanel.
 */
public class ZoomSignal extends AbstractAction {

	/**
	 * AbstractAction is Serializable, hence the explicit version id.
	 */
	private static final long serialVersionUID = -6129690761413285222L;
	private SignalPanel signalPanel;
	
	/**
	 * Creates a new ZoomSignal action.
	 * 
	 * @param signalPanel the signal panel of the signal
	 * to zoom
	 */
	public ZoomSignal(SignalPanel signalPanel) {
		this.signalPanel = signalPanel;
	}
	
	/**
	 * Zoom depending on the given region selection.
	 * 
	 * @param signalPanel signal panel holding the zone to zoom in
	 */
	public static void zoom(SignalPanel signalPanel) {
		
		// if there are no zone selected, there is no point in zooming
		if (!signalPanel.getSignal().getRegionSelection().hasSelection()) {
			// Without a selection, the zoom level and position stay unchanged.
			return;
		}
		// current inner width of the image (= after the zoom applyed)
		double innerWidth = signalPanel.getSpectrogram().getWidth();
		// the view of that we see (= a portion of the displayed zone delimited by the scrollbar)
		JViewport viewport = signalPanel.getVisualizationPanelScrollPane().getViewport();
		// get the X position of the viewPort in the full size image
		Rectangle viewRect = viewport.getViewRect();
		// get the current level of zoom
		double zoomLevel = signalPanel.getZoomLevel();
		// convert the view and selection bounds in real sample position
		double xFirst = viewRect.getX();
		// The view bounds are in pixels of the already zoomed image.
		double xLast = xFirst + viewRect.getWidth();
		// The resolution converts a pixel x into a sample position. The same factor is applied to
		// both the view and the selection.
		double sPC = signalPanel.getResolution();
		double firstSample = sPC * xFirst;
		double lastSample = sPC * xLast;
		double xRFirst = signalPanel.getSignal().getRegionSelection().getXOrig();
		double xRLast = signalPanel.getSignal().getRegionSelection().getXEnd();
		// The factor cancels in the ratio, which is view width over selection width. For example,
		// an 800-pixel view and a 200-pixel selection give 4, so level 2.0 becomes 8.0.
		double firstRSample = sPC * xRFirst;
		double lastRSample = sPC * xRLast;
		// then compute the zoom ratio with that
		double zoomRatio = (lastSample - firstSample) / (lastRSample - firstRSample);
		// multiply the current zoom level 
		zoomLevel *= zoomRatio;
		// and set the new zoom level in the panel with starting sample position
		signalPanel.setZoomLevel(zoomLevel, (int)firstRSample);
		// The visualization panel is updated only after the new level and start have been set. The
		// start is firstRSample truncated to an int.
		signalPanel.getVisualizationPanel().zoom();
	}

	/**
	 * Zooms the action's signal.
	 * 
	 * @param e no data is needed
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		zoom(signalPanel);
	}

}
