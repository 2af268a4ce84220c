package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action used to inverse the changes done
 * with the "zoom selection" action.
 * it turns the zoom level of the current signal panel back
 * to 1.0.
 */
public class UnzoomSignal implements ActionListener {
	
	private SignalPanel jsignal;
	
	/**
	 * Creates a new UnzoomSignal action.
	 * 
	 * @param jsignal the signal panel to unzoom
	 */
	public UnzoomSignal(SignalPanel jsignal) {
		this.jsignal = jsignal;
	}
	
	/**
	 * Method to perform the unzoom, directly
	 * operating on the given signal panel.
	 * 
	 * @param jsignal a SignalPanel object
	 */
	public static void unzoom(SignalPanel jsignal){
		// The level is reset to 1.0 with starting sample 0, the same two parameters ZoomSignal
		// passes as level and starting sample.
		jsignal.setZoomLevel(1.0, 0);
		// The panel's zoom state is set before the visualization updates, in the same order as
		// ZoomSignal.zoom.
		jsignal.getVisualizationPanel().unzoom();
	}

	/**
	 * Unzooms the action's signal.
	 * 
	 * @param e no data is needed
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		unzoom(jsignal);
	}

}
