package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Removes a segmentation from its list (the delete button of a segmentation row).
 */
public class CloseSegmentation implements ActionListener {
	private SegmentationList segmentationList;
	private Segmentation segmentation;
	private SignalPanel signalPanel;

	public CloseSegmentation(SegmentationList segmentationList, Segmentation segmentation, SignalPanel signalPanel) {
		this.segmentationList = segmentationList;
		this.segmentation = segmentation;
		this.signalPanel = signalPanel;
	}

	/**
	 * With the warn strategy, a modified segmentation is removed only after the user agrees: Yes
	 * saves it first (and keeps it if the save is not done), No drops the changes, Cancel keeps it.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (segmentation.isModified()
				&& signalPanel.getSegmentationCloseStrategy().compareTo(ResourcePath.SEG_CLOSE_WARN_STRATEGY) == 0) {
			int answer = JOptionPane.showConfirmDialog(signalPanel, "Segmentation " + segmentation.getName()
					+ " is modified.\nSave it before closing ?", "Close segmentation",
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (answer == JOptionPane.YES_OPTION)
				SaveSegmentation.save(segmentation, signalPanel);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION
					|| (answer == JOptionPane.YES_OPTION && segmentation.isModified()))
				return;
		}
		segmentationList.deleteSegmentation(segmentation);
	}
}
