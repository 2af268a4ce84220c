/*
 * Checked exception that reports a missing lesson component and can show its message in a Swing
 * error dialog.
 */
package fr.dalnonex.parole.jsnoori.model.teacher.lesson;

import java.awt.Container;

import javax.swing.JOptionPane;

public class ExerciseException extends Exception {

	protected ExerciseException(String msg) {
		super(msg);
	}
	
	public void showMessage(Container container) {
		JOptionPane.showMessageDialog(container, getMessage(), "Lesson component not found", JOptionPane.ERROR_MESSAGE);
	}

}
