/*
 * Checked exception raised when a segmentation cannot be added, such as one longer than the signal
 * by more than the tolerated margin.
 */
package fr.dalnonex.parole.jsnoori.model.segmentation.exceptions;

import java.awt.Container;

import javax.swing.JOptionPane;

public class UnsuportedSegmentationException extends Exception {

	public UnsuportedSegmentationException() {}

	public UnsuportedSegmentationException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnsuportedSegmentationException(String message) {
		super(message);
	}

	public UnsuportedSegmentationException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Blocks until the user closes the modal information dialog, which is positioned relative to
	 * mainPanel.
	 */
	public void showMessage(Container mainPanel){
		JOptionPane.showMessageDialog(mainPanel, getMessage(), "Segmentation add failure", JOptionPane.INFORMATION_MESSAGE);
	}

}
