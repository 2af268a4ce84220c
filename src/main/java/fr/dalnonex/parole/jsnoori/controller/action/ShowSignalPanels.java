/*
 * Shows every signal panel of an edition session by passing each one to ShowSignalPanel.show,
 * without checking whether it is already visible.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShowSignalPanels implements ActionListener {

	EditionSessionPanel sessionPanel = null;

	public ShowSignalPanels(EditionSessionPanel sessionPanel) {

		super();

		this.sessionPanel = sessionPanel;

	}

	public static void showAll(EditionSessionPanel sessionPanel) {

		// The list is read at each call, so panels added after construction are included, and an
		// empty array shows nothing.
		SignalPanel[] signalPanelList = sessionPanel.getSignalPanelList();

		for (SignalPanel signalPanel : signalPanelList) {

			ShowSignalPanel.show(signalPanel, sessionPanel);

		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		showAll(sessionPanel);

	}

}
