/*
 * Checked exception carrying an alignment failure message, which showMessage shows in an error
 * dialog over the given container.
 */
package fr.dalnonex.parole.jsnoori.model.aligner;

import java.awt.Container;

import javax.swing.JOptionPane;

/**
 * Class for alignment exception report.
 * 
 */
@SuppressWarnings("serial")
public class AlignmentException extends Exception {

	/**
	 * Only code in this package can create it.
	 */
	protected AlignmentException(String msg) {
		super(msg);
	}

	public void showMessage(Container container) {
		JOptionPane.showMessageDialog(container, getMessage(),
				"Automatic alignement failure",
				JOptionPane.ERROR_MESSAGE);
	}
}
