package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// SKELETON
public class CloseSignalPanel implements ActionListener {
	public CloseSignalPanel(SignalPanel signalPanel, EditionSessionPanel sessionPanel) {}
	public void actionPerformed(ActionEvent e) { throw new UnsupportedOperationException(); }
}
