/*
 * Hides all signal panels of an edition session from one action. It loops over the session's panel
 * list and calls HideSignalPanel.hide on each, whatever that panel's current state.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HideSignalPanels implements ActionListener{
	EditionSessionPanel sessionPanel=null;
	public HideSignalPanels(EditionSessionPanel sessionPanel){
		this.sessionPanel = sessionPanel;
	}
	
	public static void hide(EditionSessionPanel sessionPanel){
		// Unlike the single-panel toggle, this loop never calls show, so a panel that is already
		// hidden is not shown again.
		for(SignalPanel signalPanel : sessionPanel.getSignalPanelList()){
			HideSignalPanel.hide(signalPanel, sessionPanel);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		hide(sessionPanel);
	}
}
