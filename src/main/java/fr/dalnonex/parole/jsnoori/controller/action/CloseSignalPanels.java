/*
 * Closes every signal panel of an edition session through CloseSignalPanel.close, so each modified
 * signal may raise its own save question.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CloseSignalPanels implements ActionListener {
	EditionSessionPanel sessionPanel = null;

	public CloseSignalPanels(EditionSessionPanel sessionPanel) {
		this.sessionPanel = sessionPanel;
	}

	/**
	 * Closes every panel of the session, each as CloseSignalPanel does.
	 */
	public static void close(EditionSessionPanel sessionPanel) {
		// Panels are closed in list order, one question at a time, because each confirm dialog is
		// modal and blocks until answered.
		for (SignalPanel signalPanel : sessionPanel.getSignalPanelList()) {
			CloseSignalPanel.close(signalPanel, sessionPanel);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		close(sessionPanel);
	}
}
