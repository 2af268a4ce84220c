package fr.dalnonex.parole.jsnoori.model.screen.computer;

import fr.dalnonex.parole.jsnoori.view.SignalPanel;

// SKELETON
public class DisplayStrategist extends Thread {
	public void setSignalDisplay(SignalPanel signalPanel) {}
	public void viewZoomed(long firstSample, long lastSample) {}
	public void viewMoved(long firstSample, long lastSample) {}
}
