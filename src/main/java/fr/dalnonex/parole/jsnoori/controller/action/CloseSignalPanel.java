/*
 * Closes one signal panel of an edition session. The button action and the static close take the
 * same path: when the panel's audio close strategy is the warn strategy, a modified signal is
 * first offered for saving, and then the panel is removed from the session.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CloseSignalPanel implements ActionListener {
	private EditionSessionPanel sessionPanel;
	private SignalPanel signalPanel;

	public CloseSignalPanel(SignalPanel signalPanel, EditionSessionPanel sessionPanel) {
		this.sessionPanel = sessionPanel;
		this.signalPanel = signalPanel;
	}

	/**
	 * Closes the panel's signal with the panel's close strategy, then removes the panel from the
	 * session.
	 */
	public static void close(SignalPanel signalPanel, EditionSessionPanel sessionPanel) {
		CloseAudioSignal.close(signalPanel.getSignal(), signalPanel, signalPanel.getAudioCloseStrategy()
				.compareTo(ResourcePath.AUDIO_CLOSE_WARN_STRATEGY) == 0);
		// The panel is removed whatever the answer, since the save question offers only Yes and
		// No.
		sessionPanel.closeSignalPanel(signalPanel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		close(signalPanel, sessionPanel);
	}
}
