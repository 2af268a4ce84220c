/*
 * Toggles the visibility of one signal panel in an edition session. The handler reads isHidden and
 * either calls ShowSignalPanel.show or the static hide here. Hide delegates to the session's
 * hideSignalPanel, and HideSignalPanels reuses it for every panel.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HideSignalPanel implements ActionListener{
	private EditionSessionPanel sessionPanel;
	private SignalPanel signalPanel;
	
	public HideSignalPanel(SignalPanel signalPanel, EditionSessionPanel sessionPanel){
		this.sessionPanel = sessionPanel;
		this.signalPanel = signalPanel;
	}
	
	public static void hide(SignalPanel signalPanel, EditionSessionPanel sessionPanel){
		sessionPanel.hideSignalPanel(signalPanel);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(signalPanel.isHidden()){
			ShowSignalPanel.show(signalPanel, sessionPanel);
		}else{
			hide(signalPanel, sessionPanel);
		}
	}
}
