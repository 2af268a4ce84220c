package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Open a new segmentation
 */
public class OpenNewSegmentation implements ActionListener {
	SignalPanel signalPanel;

	public OpenNewSegmentation(SignalPanel signalPanel) {
		this.signalPanel = signalPanel;
	}

	/**
	 * Open a new segmentation
	 * @param signalPanel target signal panel
	 */
	public static void open(SignalPanel signalPanel) {
		// The proposed default is the next free name from the "seg" base, and the user may edit
		// it.
		SegmentationList segmentationList =
			signalPanel.getSignal().getSegmentationList();
		// get input from the user
		String name = JOptionPane.showInputDialog(signalPanel,
				"Segmentation Name",
				segmentationList.getNextAvailableName("seg"));
		// Cancel returns null. Cancel and an empty name both add nothing.
		if (name != null && name.length() > 0) {
			// add segmentation to audio signal
			segmentationList.addSegmentation(name);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		open(signalPanel);
	}

}
