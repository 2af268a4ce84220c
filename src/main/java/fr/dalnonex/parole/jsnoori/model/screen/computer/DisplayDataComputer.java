package fr.dalnonex.parole.jsnoori.model.screen.computer;

import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.util.ArrayList;

// SKELETON
public abstract class DisplayDataComputer<S> {
	protected S[] screens;
	protected int iCurrentScreen;
	protected SignalPanel signalPanel;
	protected int resolution;
	protected int nbCols;
	protected int nbScreens;
	protected int widthScreen;
	protected boolean isDependingOnZoom;
	public DisplayDataComputer(DisplayStrategist ds) {}
	public void reset() {}
	public void setSignalDisplay(SignalPanel signalPanel) {}
	protected void setAllScreensComputed(boolean b) {}
	public ArrayList<S> getScreens(int firstSample, int lastSample) { return new ArrayList<S>(); }
}
