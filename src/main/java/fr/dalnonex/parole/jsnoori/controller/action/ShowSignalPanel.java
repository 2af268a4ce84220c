/*
 * Toggles a signal panel inside an edition session: a hidden panel is shown through the session,
 * and any other is hidden through HideSignalPanel.hide. The static show has no visibility check
 * and is also used by ShowSignalPanels.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShowSignalPanel implements ActionListener {

	private EditionSessionPanel sessionPanel;
	private SignalPanel signalPanel;

	public ShowSignalPanel(SignalPanel signalPanel, EditionSessionPanel sessionPanel) {
		super();
		this.sessionPanel = sessionPanel;
		this.signalPanel = signalPanel;
	}
	
	public static void show(SignalPanel signalPanel, EditionSessionPanel sessionPanel) {
		
		sessionPanel.showSignalPanel(signalPanel);

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (signalPanel.isHidden()) {
			
			show(signalPanel, sessionPanel);
			
		} else {
			
			HideSignalPanel.hide(signalPanel, sessionPanel);
			
		}

	}

}
