/*
 * Action listener whose constructor accepts a signal panel without keeping it and whose handler
 * does no work.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DisplayScriptAction implements ActionListener {

	public DisplayScriptAction(SignalPanel signalPanel) {		
	}

	@Override
	public void actionPerformed(ActionEvent e) {		
	}
}
