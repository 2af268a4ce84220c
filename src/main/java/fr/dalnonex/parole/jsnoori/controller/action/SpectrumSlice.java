/*
 * Each action constructs a new SpectrumSliceFrame from the signal panel and session given at
 * construction. The frame is not kept, so this class holds no state besides those two references.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;
import fr.dalnonex.parole.jsnoori.view.SpectrumSliceFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SpectrumSlice implements ActionListener {

	private SignalPanel signalPanel;

	private SessionPanel sessionPanel;

	public SpectrumSlice(SignalPanel signalPanel, SessionPanel sessionPanel) {
		super();

		this.signalPanel = signalPanel;
		this.sessionPanel = sessionPanel;

	}

	public static void create(SignalPanel signalPanel, SessionPanel sessionPanel) {

		new SpectrumSliceFrame(signalPanel, sessionPanel);

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		create(signalPanel, sessionPanel);

	}

}
