package fr.dalnonex.parole.jsnoori.model.highlight;

import java.util.Observable;

/**
 * Vertical cursor line of a signal panel, in x pixels: the line that follows the mouse and the
 * fixed one. -1 means no line. Every change notifies the observers.
 */
public class VerticalLine extends Observable {

	private int xCurrent = -1;
	private int xCurrentFixed = -1;

	public int getXCurrent() {
		return xCurrent;
	}

	public void setXCurrent(int xCurrent) {
		this.xCurrent = xCurrent;
		setChanged();
		notifyObservers();
	}

	public int getXCurrentFixed() {
		return xCurrentFixed;
	}

	public void setXCurrentFixed(int xCurrentFixed) {
		this.xCurrentFixed = xCurrentFixed;
		setChanged();
		notifyObservers();
	}
}
