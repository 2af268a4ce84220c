/*
 * Ends the Java process with exit status 0 as soon as the action fires.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ExitAction implements ActionListener {

	public ExitAction() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		System.exit(0);
	}

}
