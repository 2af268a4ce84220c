package fr.dalnonex.parole.jsnoori.controller;

import fr.dalnonex.parole.jsnoori.view.PitchTimeScaleEdition;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;
import fr.dalnonex.parole.jsnoori.view.SpectrogramView;

import java.awt.event.MouseEvent;
import java.util.Observable;

import javax.swing.event.MouseInputListener;

// SKELETON
public class PitchTimeScaleEditionListener extends Observable implements MouseInputListener {
	public PitchTimeScaleEditionListener(PitchTimeScaleEdition pte, SignalPanel sp, SpectrogramView spectro) {}
	public int[] getDesiredTimeLine() { throw new UnsupportedOperationException(); }
	public int[] getDesiredPitchLine() { throw new UnsupportedOperationException(); }
	public void setupSignal() { throw new UnsupportedOperationException(); }
	public void mouseClicked(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {}
	public void mouseMoved(MouseEvent e) {}
}
