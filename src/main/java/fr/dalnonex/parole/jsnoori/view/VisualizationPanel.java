/*
 * Keeps the width of the signal drawing area consistent with the resolution (samples per column)
 * and the scroll-pane viewport that shows it. It listens to viewport changes, and stateChanged
 * reports zoom, scroll or resize to the signal panel. zoom and unzoom change the resolution and
 * width and set hasZoomed, so that the next viewport event is handled as a zoom. While the signal
 * is open, scroll widens the area to follow the last sample; once it is closed, scroll jumps to
 * the first displayed sample. Setup is deferred to the first paint, which also starts the display
 * strategist.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.Constants;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VisualizationPanel extends JPanel implements ChangeListener {

	private static final long serialVersionUID = 6622402593705406258L;
	/**
	 * During recording, the area grows once the last sample passes this fraction of the visible
	 * width.
	 */
	private static final double LAST_SAMPLE_MAX_VIEW = 0.95;
	/**
	 * Share of the visible width added each time the area grows.
	 */
	private static final double PCT_NEW_SAMPLES = 0.4;
	private SignalPanel signalPanel;
	private JViewport viewPort;
	/**
	 * Indique si la première affichage de la visualisation a déjà été faite.
	 */
	private boolean firstPaintDone;
	private boolean hasZoomed;
	/**
	 * si true, affichage de la légende réduite; sinon affichage de la légende étendue
	 */
	private boolean reducedLegend;
	
	public VisualizationPanel(SignalPanel signalPanel, JScrollPane scrollPane) {
		this.signalPanel = signalPanel;
		viewPort = scrollPane.getViewport();
		this.firstPaintDone = false;
		this.hasZoomed = false;
		this.reducedLegend = false;
		viewPort.addChangeListener(this);
	}

	/**
	 * Only the preferred size changes; revalidate lets the scroll pane lay out the new width.
	 */
	public void setVisualizationWidth(int newWidth) {
		setPreferredSize(new Dimension(newWidth, getHeight()));
		revalidate();
	}

	public void setVisualizationHeight(int h) {		
		setPreferredSize(new Dimension(getWidth(), h));
		revalidate();
	}

	public void zoom() {				
		AudioSignal audioSignal = signalPanel.getSignal();	
		// Target width in columns is visible width times zoom level, and resolution is length over
		// it rounded up; e.g. 160000 samples over 1000 columns gives 160.
		int newApprWidth = (int) (viewPort.getViewRect().getWidth() * signalPanel.getZoomLevel());
		int currentRes = signalPanel.getResolution();
		
		int newRes = 0;
		if (newApprWidth > 0){
			newRes = (int) Math.ceil((float) audioSignal.getLength() / newApprWidth);
		}		
		signalPanel.setResolution(newRes);
		// Only a real change of resolution resizes the panel and flags the coming viewport event
		// as a zoom.
		if (signalPanel.getResolution() != currentRes) {			 			
			int newRealWidth = (int) ((double) audioSignal.getLength() / signalPanel.getResolution());
			hasZoomed = true;					
			setVisualizationWidth(newRealWidth);
		}
		signalPanel.getSignal().getRegionSelection().resetSelection();		
	}

	public void unzoom() {
		AudioSignal audioSignal = signalPanel.getSignal();
		Rectangle viewRect = viewPort.getViewRect();
		int newWidth = (int) viewRect.getWidth();
		// Resolution that fits the whole signal into the visible width, rounded up.
		signalPanel.setResolution((int) Math.ceil((float) audioSignal.getLength()
				/ newWidth));
		hasZoomed = true;
		setVisualizationWidth(newWidth);
	}

	public void scroll() {
		AudioSignal audioSignal = signalPanel.getSignal();
		if (!audioSignal.isClosed()) {
			Rectangle viewRect = viewPort.getViewRect();
			int limitX = (int) (viewRect.getX() + viewRect.getWidth()
					* LAST_SAMPLE_MAX_VIEW);
			int lastSampleX = audioSignal.getLength()
			/ signalPanel.getResolution();
			// E.g. view at x 0 and width 1000: growth starts when the last sample passes column
			// 950, adding 400 columns and moving the view to the right edge.
			if (lastSampleX > limitX) {
				int newWidth = (int) (getWidth() + PCT_NEW_SAMPLES
						* viewRect.getWidth());
				setVisualizationWidth(newWidth);
				int newX = getWidth() - (int) viewRect.getWidth();
				if (newX != viewRect.getX()) {
					viewPort.setViewPosition(new Point(newX, 0));
				}
			}
		} else {
			// -1 means no first displayed sample is set, and then the view is left where it is.
			if (signalPanel.getFirstDisplayedSample() != -1) {
				Rectangle viewRect = viewPort.getViewRect();
				int newX = signalPanel.getFirstDisplayedSample()
				/ signalPanel.getResolution();
				if (newX != viewRect.getX()) {
					viewPort.setViewPosition(new Point(newX, 0));					
				}
			}
		}
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Setup needs the laid-out width, so it runs on the first paint rather than in the
		// constructor.
		if (!firstPaintDone) {
			setup();
			repaint();			
			firstPaintDone = true;
			signalPanel.getDisplayStrategist().start();
		}		
		setVisualizationHeight(viewPort.getViewRect().height);
		
		setVisualizationWidth(getWidth());		
	}

	public void reset(){
		// Before the first paint there is no width yet, and paintComponent will run setup itself.
		if(!firstPaintDone){
			return;
		}		
		setup();	
	}
	
	public void setup() {
		AudioSignal audioSignal = signalPanel.getSignal();
		hasZoomed = false;
		signalPanel.getSignal().getRegionSelection().resetSelection();
		
		double currentSamplingRate = audioSignal.getSampleRate();
		if (!audioSignal.isClosed()) {			
			// resolution that fits four seconds of signal in the panel width
			int newSPC = (int) (Constants.INITIAL_VIEW_LENGTH * currentSamplingRate / getWidth());
			signalPanel.setResolution(newSPC);
			// Only 80% of the columns are filled at first, leaving room for incoming samples.
			signalPanel.setSamplesDisplayable((int)((float)getWidth()*newSPC*0.8));
		} else {
			int sl = audioSignal.getLength();
			// Closed signal: the whole length fits the width, rounded up; e.g. 48000 samples over
			// 800 px gives 60.
			int newSPC = (int) Math.ceil((float) sl / getWidth());
			signalPanel.setResolution(newSPC);
			signalPanel.setSamplesDisplayable(sl);
		}
		signalPanel.setFirstCol(0);
		signalPanel.setNbCols(getWidth());
		
		Rectangle viewRect = viewPort.getViewRect();
		AudioSignal sig = signalPanel.getSignal();
		// Zoom level = length / (resolution * visible width), so 1 means the whole signal just
		// fills the view.
		signalPanel.setZoomLevel(sig.getLength()
				/ (signalPanel.getResolution() * viewRect.getWidth()),
				(int) viewRect.getX());
		assert getWidth() > 0;
	}

	public void stateChanged(ChangeEvent e) {
		AudioSignal audioSignal = signalPanel.getSignal();
		Rectangle viewRect = viewPort.getViewRect();
		int currentRes = 0;
		if (getWidth() > 0){
			// Resolution implied by the current width, compared with the signal panel's own to
			// detect a pending zoom.
			currentRes = audioSignal.getLength() / getWidth();
		}		
		// Checked in order: a pending zoom, then a horizontal scroll, then a width change;
		// otherwise only the height is synced.
		if (hasZoomed && currentRes != signalPanel.getResolution()) {
			
			signalPanel.setZoom(audioSignal.getLength() / getWidth(),
					(int) viewRect.getX(), (int) viewRect.getWidth());
			hasZoomed = false;
		} else if (viewRect.getX() != signalPanel.getFirstCol()) {
			AudioSignal sig = signalPanel.getSignal();
			signalPanel
					.setZoomLevel(sig.getLength()
							/ (signalPanel.getResolution() * viewRect.getWidth()),
							(int) viewRect.getX());
			signalPanel.setFirstCol((int) viewRect.getX());
		} else if (viewRect.getWidth() != signalPanel.getNbCols()) {
			setVisualizationHeight(viewRect.height);
			AudioSignal sig = signalPanel.getSignal();
			signalPanel
					.setZoomLevel(sig.getLength()
							/ (signalPanel.getResolution() * viewRect.getWidth()),
							(int) viewRect.getX());
			// Below 1 the signal is narrower than the view, so unzoom stretches it to fill the
			// visible width.
			if (signalPanel.getZoomLevel() < 1.0F) {
				unzoom();
			} else {
				signalPanel.setZoom(signalPanel.getResolution(), (int) viewRect
						.getX(), (int) viewRect.getWidth());
			}
		} else {
			setVisualizationHeight(viewRect.height);
		}
	}
	/**
	 * true selects the reduced legend, false the extended one.
	 */
	public void setLegendStatus(boolean v){
		reducedLegend = v;
	}
	
	public boolean getLegendStatus(){
		return reducedLegend;
	}
}
