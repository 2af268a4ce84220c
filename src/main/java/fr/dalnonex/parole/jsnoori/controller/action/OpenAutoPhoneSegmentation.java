/*
 * Builds a phone segmentation for the panel's current signal by automatic alignment. The user
 * types a transcription in a dialog, and the aligner from the panel's signals context aligns it
 * against the signal. The result is named from the "phone" prefix and added to the signal's
 * segmentation list. Alignment and unsupported-segmentation errors are reported on the panel by
 * each exception's own showMessage.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.aligner.AlignmentException;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.UnsuportedSegmentationException;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Load a phone segmentation with automatic alignment
 */
public class OpenAutoPhoneSegmentation implements ActionListener{
	SignalPanel signalPanel;

	/**
	 * @param signalPanel target signal panel
	 */
	public OpenAutoPhoneSegmentation(SignalPanel signalPanel){
		this.signalPanel = signalPanel;
	}

	/**
	 * Load a phone segmentation with automatic alignment
	 * @param signalPanel target signal panel
	 */
	public static void open(SignalPanel signalPanel){
		SegmentationList segmentationList = 
			signalPanel.getSignal().getSegmentationList();
		// get input from the user
		String transcription = 
			JOptionPane.showInputDialog(signalPanel, "Word transcription", "");
		// A cancelled dialog returns null and an empty entry has length 0; either way no alignment
		// runs and the list is left unchanged.
		if(transcription != null && transcription.length() > 0){
			Segmentation segmentation;
			try {
				segmentation =
					signalPanel.getSignalsContext().getAligner().getPhoneSegmentation(
							signalPanel.getSignal(), transcription);
				segmentation.setName(segmentationList.getNextAvailableName("phone"));
				segmentationList.addSegmentation(segmentation);
			} catch (UnsuportedSegmentationException e) {
				e.showMessage(signalPanel);
			} catch (AlignmentException e) {
				e.showMessage(signalPanel);
			}
			
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event itself is ignored; each click prompts again for a transcription.
		open(signalPanel);
	}

}
