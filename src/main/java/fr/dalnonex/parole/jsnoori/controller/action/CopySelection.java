package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.highlight.RegionSelection;
import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Keeps a copy of the selected region of the panel's signal as the session's temporary signal,
 * which PasteSelection inserts. The panel's signal is not changed.
 */
public class CopySelection implements ActionListener {

	private SignalPanel signalPanel;
	private SessionPanel sessionPanel;

	public CopySelection(SessionPanel sessionPanel, SignalPanel signalPanel) {
		this.sessionPanel = sessionPanel;
		this.signalPanel = signalPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AudioSignal audioSignal = signalPanel.getSignal();
		RegionSelection regionSelection = audioSignal.getRegionSelection();

		if (audioSignal.getLength() == 0) {
			JOptionPane.showMessageDialog(null, "The signal length = 0 !");
			return;
		}

		if (!regionSelection.hasSelection()) {
			JOptionPane.showMessageDialog(null, "There is no selection !");
			return;
		}

		// The selected pixels, as samples: the same region as CutSelection removes.
		int xf = regionSelection.getXOrig() * signalPanel.getResolution();
		int xl = regionSelection.getXEnd() * signalPanel.getResolution();

		AudioSignal audioSignalSelection = new AudioSignal();
		audioSignalSelection.setSignal(audioSignal.getSampleRate(), audioSignal.getSamples(xf, xl - xf + 1));
		sessionPanel.setSignalTemp(audioSignalSelection);
	}
}
