package fr.dalnonex.parole.jsnoori.view.segmentation;

import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

// SKELETON
public class SegmentationListPanel extends JPanel implements Observer {
	public SegmentationListPanel(SignalPanel signalPanel) {}
	public void update(Observable o, Object arg) {}
}
