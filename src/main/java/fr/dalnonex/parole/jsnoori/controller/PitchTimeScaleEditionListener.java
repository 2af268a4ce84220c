package fr.dalnonex.parole.jsnoori.controller;

import fr.dalnonex.parole.jsnoori.view.PitchTimeScaleEdition;
import fr.dalnonex.parole.jsnoori.view.PitchTimeScaleEdition.ModType;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;
import fr.dalnonex.parole.jsnoori.view.SpectrogramLegend;
import fr.dalnonex.parole.jsnoori.view.SpectrogramView;
import fr.dalnonex.parole.jsnoori.view.WaveformLegend;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Observable;

import javax.swing.event.MouseInputListener;

/**
 * Records the pitch line and the time line the user draws while pitch/time edition is on. Each
 * line holds one y per pixel column, in spectrogram coordinates, and -1 where the user has not
 * drawn. A drag edits the line chosen by {@link PitchTimeScaleEdition#getModType()}, and observers
 * are told after each change.
 */
public class PitchTimeScaleEditionListener extends Observable implements MouseInputListener {

	private PitchTimeScaleEdition pte;
	private SignalPanel signalPanel;
	private SpectrogramView spectro;

	private int[] desiredPitchLine = new int[0];
	private int[] desiredTimeLine = new int[0];

	/** Last point drawn, so that a fast drag leaves no gap. */
	private int lastX, lastY;

	public PitchTimeScaleEditionListener(PitchTimeScaleEdition pte, SignalPanel sp, SpectrogramView spectro) {
		this.pte = pte;
		this.signalPanel = sp;
		this.spectro = spectro;
	}

	/**
	 * Clears both lines, one column per getResolution() samples of the panel's signal.
	 */
	public void setupSignal() {
		int sPC = signalPanel.getResolution();
		int nbCol = (signalPanel.getSignal().getLength() + sPC - 1) / sPC;
		desiredPitchLine = new int[nbCol];
		desiredTimeLine = new int[nbCol];
		Arrays.fill(desiredPitchLine, -1);
		Arrays.fill(desiredTimeLine, -1);
		setChanged();
		notifyObservers();
	}

	public int[] getDesiredTimeLine() {
		return desiredTimeLine;
	}

	public int[] getDesiredPitchLine() {
		return desiredPitchLine;
	}

	/**
	 * The legends lie left of their views, so their x counts from their right edge, as in
	 * VerticalLineController.
	 */
	private int getXRelative(MouseEvent e) {
		if (e.getComponent() instanceof SpectrogramLegend || e.getComponent() instanceof WaveformLegend)
			return e.getX() - e.getComponent().getWidth();
		return e.getX();
	}

	/**
	 * The y of any of the four views, scaled to the spectrogram height.
	 */
	private int getYSpectro(MouseEvent e) {
		int h = spectro.getHeight();
		int y = (int) ((long) e.getY() * h / Math.max(1, e.getComponent().getHeight()));
		return Math.max(0, Math.min(h - 1, y));
	}

	private int[] currentLine() {
		if (!pte.isEditing())
			return null;
		if (pte.getModType() == ModType.PITCH)
			return desiredPitchLine;
		if (pte.getModType() == ModType.TIME)
			return desiredTimeLine;
		return null;
	}

	/**
	 * Sets the columns from lastX to x on the straight line from (lastX, lastY) to (x, y).
	 */
	private void draw(int[] line, int x, int y) {
		int step = x < lastX ? -1 : 1;
		for (int i = lastX; ; i += step) {
			if (i >= 0 && i < line.length)
				line[i] = (x == lastX) ? y : lastY + (y - lastY) * (i - lastX) / (x - lastX);
			if (i == x)
				break;
		}
		lastX = x;
		lastY = y;
		setChanged();
		notifyObservers();
	}

	public void mousePressed(MouseEvent e) {
		int[] line = currentLine();
		if (line == null)
			return;
		lastX = getXRelative(e);
		lastY = getYSpectro(e);
		draw(line, lastX, lastY);
	}

	public void mouseDragged(MouseEvent e) {
		int[] line = currentLine();
		if (line == null)
			return;
		draw(line, getXRelative(e), getYSpectro(e));
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseMoved(MouseEvent e) {}
}
