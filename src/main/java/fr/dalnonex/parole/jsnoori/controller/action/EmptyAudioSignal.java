/*
 * Opens a new empty signal in an edition session. The static open builds an AudioSignal under a
 * session-unique name derived from "<<empty>>", wraps it in a SignalPanel that shares the
 * session's signals context, and hands it to the session. The listener calls open with the session
 * given at construction.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EmptyAudioSignal implements ActionListener {

	private EditionSessionPanel sessionPanel;
	
	public EmptyAudioSignal(EditionSessionPanel sessionPanel) {
		this.sessionPanel = sessionPanel;
	}

	public static void open(EditionSessionPanel sessionPanel){		
		AudioSignal audioSignal = new AudioSignal(
				sessionPanel.getNextAvailableName("<<empty>>"));
		
		SignalPanel signalPanel = new SignalPanel(
				sessionPanel.getSignalsContext(), audioSignal, sessionPanel);
		// The panel is reset before the session receives it, so it is registered already
		// initialised.
		signalPanel.reset();
		
		sessionPanel.handleNewOpenSignalPanel(signalPanel);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		open(sessionPanel);
	}
}
