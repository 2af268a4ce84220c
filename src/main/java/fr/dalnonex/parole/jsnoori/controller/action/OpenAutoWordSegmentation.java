/*
 * Builds a word segmentation for the panel's current signal by automatic alignment. The
 * transcription typed in a dialog goes to the aligner held by the panel's signals context, which
 * returns a word segmentation of the signal. That segmentation is named from the "word" prefix and
 * added to the signal's segmentation list. A cancelled or empty entry adds nothing, and alignment
 * errors are shown through the exceptions' showMessage.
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
 * Load a word segmentation with automatic alignment
 */
public class OpenAutoWordSegmentation implements ActionListener {
	SignalPanel signalPanel;

	/**
	 * @param signalPanel target signal panel
	 */
	public OpenAutoWordSegmentation(SignalPanel signalPanel) {
		this.signalPanel = signalPanel;
	}

	/**
	 * Load a word segmentation with automatic alignment
	 * @param signalPanel target signal panel
	 */
	public static void open(SignalPanel signalPanel) {
		SegmentationList segmentationList =
			signalPanel.getSignal().getSegmentationList();
		// get input from the user
		String transcription =
			JOptionPane.showInputDialog(signalPanel, "Word transcription", "");
		if(transcription != null && transcription.length() > 0){
			Segmentation segmentation;
			try {
				segmentation = signalPanel.getSignalsContext().getAligner().getWordSegmentation(
						signalPanel.getSignal(), transcription);
				// The name is set before the segmentation is added, so it enters the list already
				// under the next name from the "word" prefix.
				segmentation.setName(segmentationList.getNextAvailableName("word"));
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
		// The event is ignored; every click asks for a new transcription.
		open(signalPanel);
	}

}
