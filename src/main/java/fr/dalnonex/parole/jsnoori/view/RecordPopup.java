/*
 * A JOptionPane that adds a horizontal VU meter panel, activated at construction, after its
 * message content.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.view.vumeter.HorizontalVuPanel;
import fr.dalnonex.parole.jsnoori.view.vumeter.VuPanel;

import java.awt.Dimension;

import javax.swing.JOptionPane;

public class RecordPopup extends JOptionPane {
	private static final long serialVersionUID = -2867583264812422329L;
	private VuPanel vuPanel;

	public RecordPopup(Object message, int messageType) {
		super(message, messageType);

		this.setSize(new Dimension(400, 150));
		this.revalidate();

		vuPanel = new HorizontalVuPanel(50, new Dimension(300, 75));
		vuPanel.activate();
		this.add(vuPanel);
	}

	/* * * * * * * * * * * * * * * * * * *
	 * Getter/Setter Methods *
	 * * * * * * * * * * * * * * * * * * */
	/**
	 * @return the vuPanel
	 */
	public VuPanel getVuPanel() {
		return vuPanel;
	}

	/**
	 * @param vuPanel
	 *            the vuPanel to set
	 */
	public void setVuPanel(VuPanel vuPanel) {
		// Replaces only the field; the panel added in the constructor stays in the component tree.
		this.vuPanel = vuPanel;
	}
}
