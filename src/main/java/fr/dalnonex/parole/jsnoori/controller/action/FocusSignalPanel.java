/*
 * Toggles the focus of one signal panel within a session. The handler reads the panel's focused
 * state and either calls UnfocusSignalPanel.unfocus or the static focus here. Focus delegates to
 * the session's focusSignalPanel and can be called without an event.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FocusSignalPanel implements ActionListener{
	private SessionPanel sessionPanel;
	private SignalPanel signalPanel;
	
	public FocusSignalPanel(SignalPanel signalPanel, SessionPanel sessionPanel){
		this.sessionPanel = sessionPanel;
		this.signalPanel = signalPanel;
	}
	
	public static void focus(SignalPanel signalPanel, SessionPanel sessionPanel){
		sessionPanel.focusSignalPanel(signalPanel);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(signalPanel.isFocused()){
			UnfocusSignalPanel.unfocus(signalPanel, sessionPanel);
		}else{
			focus(signalPanel, sessionPanel);
		}
	}
}
