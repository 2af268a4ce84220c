package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.burstSegmentation.BurstSegmentation;
import fr.dalnonex.parole.jsnoori.model.highlight.RegionSelection;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;
import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class SegmentBurst implements ActionListener {

	private SignalPanel signalPanel;

	private SessionPanel sessionPanel;

	public SegmentBurst(SignalPanel signalPanel, SessionPanel sessionPanel) {
		super();

		this.signalPanel=signalPanel;
		this.sessionPanel=sessionPanel;

	}

	/**
	 * Locates a burst inside the selected region and decomposes it from its onset up to the
	 * selection end. Empty signals and missing selections abort with a message before any
	 * segmentation object is made.
	 */
	public static void create(SignalPanel signalPanel, SessionPanel sessionPanel) {

		AudioSignal audioSignal = signalPanel.getSignal();

		RegionSelection regionSelection = audioSignal.getRegionSelection();
		
		if(audioSignal.getLength()==0){
			// The signal is empty
			JOptionPane.showMessageDialog(null, "The signal length = 0 !");
			return;
		}
		
		if(audioSignal.getRegionSelection().hasSelection()==false){
			// error, there is no active selection
			JOptionPane.showMessageDialog(null, "There is no selection !");
			return;
		}
		
		double xRFirst = regionSelection.getXOrig();
		double xRLast = regionSelection.getXEnd();
		
		// Get the selection of the waveform in which to search the burst segmentation
		double xf = TimeConversion.enMillif(xRFirst*signalPanel.getResolution(),audioSignal);
		double xl = TimeConversion.enMillif(xRLast*signalPanel.getResolution(),audioSignal);

		// Create burst segmentation object
		BurstSegmentation burstSegmentation = new BurstSegmentation(signalPanel, sessionPanel);
		
		int burstOnset;
		
		// get the burst localisation
		burstOnset = burstSegmentation.localiseBurst((int)xf,(int)xl);

		// conversion of the parameters from milliseconds to samples
		burstOnset = TimeConversion.enEcht(burstOnset, audioSignal);
		int timeOfLastTics = TimeConversion.enEcht((int)xl, audioSignal);

		// decompose the burst between its onset and the end of the selection
		burstSegmentation.decomposeBurst(burstOnset, timeOfLastTics, 0);

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		create(signalPanel, sessionPanel);

	}

}
