package fr.dalnonex.parole.jsnoori.view;

import javax.swing.JMenuItem;

/**
 * JMenuItem subclass handling a reference to the signal panel of interest.
 */
public class SignalPanelMenuItem extends JMenuItem {
	private static final long serialVersionUID = -1444528550459743684L;
	
	/**
	 * The panel this item acts on. It is set once at construction.
	 */
	private SignalPanel signalPanel;

	public SignalPanelMenuItem(String label, SignalPanel signalPanel) {
		super(label);
		this.signalPanel = signalPanel;
	}

	public SignalPanel getSignalPanel() {
		return signalPanel;
	}
}
