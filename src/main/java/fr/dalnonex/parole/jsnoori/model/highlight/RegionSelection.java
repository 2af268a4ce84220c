package fr.dalnonex.parole.jsnoori.model.highlight;

import java.util.Observable;

/**
 * Region of a signal selected with the mouse, in x pixels. An end at -1 is unset, so there is
 * no selection. Every change notifies the observers (the views repaint).
 */
public class RegionSelection extends Observable {

	private int xOrig;
	private int xEnd;
	private int xCurrent = -1;
	private boolean selecting = true;
	private boolean reversed = false;

	public RegionSelection() {
		this(-1, -1);
	}

	public RegionSelection(int xOrig, int xEnd) {
		this.xOrig = xOrig;
		this.xEnd = xEnd;
	}

	private void changed() {
		setChanged();
		notifyObservers();
	}

	public int getXOrig() {
		return xOrig;
	}

	public void setXOrig(int xOrig) {
		this.xOrig = xOrig;
		changed();
	}

	public int getXEnd() {
		return xEnd;
	}

	public void setXEnd(int xEnd) {
		this.xEnd = xEnd;
		changed();
	}

	public int getXCurrent() {
		return xCurrent;
	}

	public void setXCurrent(int xCurrent) {
		this.xCurrent = xCurrent;
		changed();
	}

	public boolean isSelecting() {
		return selecting;
	}

	public void setSelecting(boolean selecting) {
		this.selecting = selecting;
	}

	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	/**
	 * A selection needs both ends set and apart.
	 */
	public boolean hasSelection() {
		return xOrig != -1 && xEnd != -1 && xOrig != xEnd;
	}

	public void resetSelection() {
		xOrig = -1;
		xEnd = -1;
		reversed = false;
		changed();
	}
}
