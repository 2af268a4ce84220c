package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.highlight.RegionSelection;
import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Removes the selected region from the panel's signal and keeps the removed samples as the
 * session's temporary signal.
 */
public class CutSelection implements ActionListener {

	private SignalPanel signalPanel; 
	private SessionPanel sessionPanel;
	
	public CutSelection(SessionPanel sessionPanel,SignalPanel signalPanel) {
		this.sessionPanel = sessionPanel;
		this.signalPanel = signalPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// get information
		AudioSignal audioSignal = signalPanel.getSignal();
		RegionSelection regionSelection = audioSignal.getRegionSelection();
		short [] audioSignalData = audioSignal.getSignal();

		//checking
		if(audioSignal.getLength() == 0){
			JOptionPane.showMessageDialog(null, "The signal length = 0 !");
			return;
		}

		if(!regionSelection.hasSelection()){
			JOptionPane.showMessageDialog(null, "There is no selection !");
			return;
		}

		// selection bounds in pixels
		double xRFirst =  regionSelection.getXOrig();
		double xRLast = regionSelection.getXEnd();

		// we compute the start and end samples of the selected region
		double xf = xRFirst * signalPanel.getResolution();
		double xl = xRLast * signalPanel.getResolution();

		// put the audio selection in a array
		int lengthSelection = (int)xl - (int)xf + 1;
		short []signalSelectionData = new short [lengthSelection];
		for(int i=0; i < lengthSelection; i++) signalSelectionData[i] = audioSignalData[i+ (int)xf ];

		//put this array in a AudioSignal
		AudioSignal audioSignalSelection = new AudioSignal();
		float sampleRate = audioSignal.getSampleRate();
		audioSignalSelection.setSignal(sampleRate, signalSelectionData);
		sessionPanel.setSignalTemp(audioSignalSelection);

		// testing
		AudioSignal audioSignalCut = sessionPanel.getSignalTemp();

		// compute the new signal
		int lengthAudioSignal = audioSignal.getLength();
		int lengthAudioSignalCut = audioSignalCut.getLength();
		// The new length is the original length minus the length of the cut signal read back from
		// the session.
		int lengthTotal = lengthAudioSignal - lengthAudioSignalCut;

		// put the cut signal in temp array
		short[] newSignalData = new short[lengthTotal];
		for(int i =0; i < (int)xf ; i++) newSignalData[i] = audioSignalData[i];
		// Samples after the selection move left by the cut length, so the tail follows the head
		// directly.
		for(int i = (int)xl + 1 ; i < lengthAudioSignal ; i++) newSignalData[i-lengthAudioSignalCut] = audioSignalData[i];

		//put this array in audiosignal and set into signal panel
		AudioSignal newAudioSignal = new AudioSignal();
		float sampleRateNew = audioSignal.getSampleRate();
		newAudioSignal.setSignal(sampleRateNew, newSignalData);

		// The selection collapses to a single pixel at the start of the cut.
		RegionSelection regionSelection2 = new RegionSelection((int) xRFirst, (int) xRFirst);
		newAudioSignal.setRegionSelection(regionSelection2);

		signalPanel.setSignal(newAudioSignal); // affiche signal after cut
		signalPanel.reset();
		sessionPanel.displayPanels();
		signalPanel.repaintDataComponents();

	}
}
